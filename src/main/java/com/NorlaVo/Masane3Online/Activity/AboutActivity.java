/*
 * Shows an about screen whose main text is loaded from the server. onCreate inflates the layout,
 * init wires the toolbar and views, and onRefresh then calls getAppInfo. getAppInfo posts the
 * language and token as JSON through WebRequestOkHttp3, tagged AppInfo. The reply returns through
 * onCallBackResult, which moves to the UI thread and either fills the about text or toasts the
 * server's message. Tapping the designer row starts a view intent for the designer's site.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    MyTextView mTextToolTile, mTextAbout, mTextDisenged;
    Toolbar toolbar;

    LinearLayout mLinearValux;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // init must finish before onRefresh, because the callback writes into mTextAbout, which
        // init assigns.
        init();

        this.onRefresh();
    }


    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The back arrow is chosen by language: "en" gets the English drawable and every other
        // code gets the Arabic one.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }

        // Clearing the action bar title leaves toolbar_title, set just below, as the only visible
        // title.
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.about);

        mTextAbout = findViewById(R.id.about);
        mTextDisenged = findViewById(R.id.text_designed);

        mLinearValux = findViewById(R.id.linear_valux);

        mTextAbout.setGravity(Gravity.CENTER);

        // Only Arabic pushes the designer credit to the end edge; other languages keep the gravity
        // set in the layout.
        if (ResourceUtil.getCurrentLanguage(this).equals("ar")) {

            mTextDisenged.setGravity(Gravity.END);
        }

        mLinearValux.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Reapplies the stored language before resuming, so this screen follows a language change
        // made elsewhere while it was paused.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_valux) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://designer.example")));

        }
    }

    @Override
    public void onRefresh() {

        // The info request is started before the base refresh runs.
        getAppInfo();

        super.onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getAppInfo() {
        // With no network, no request is made and an alert is shown instead; the about text keeps
        // whatever the layout gave it.
        if (ResourceUtil.isNetworkAvailable(this)) {


            JSONObject jsonObject = new JSONObject();

            // A JSONException here is only printed, and the request still goes out with whichever
            // keys were added.
            try {
                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("api_token", ResourceUtil.getToken(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , jsonObject.toString());

            // Constructing the request object starts the call; its result comes back through
            // onCallBackResult with the AppInfo tag.
            new WebRequestOkHttp3(this, URLS.AppInfo,
                    requestBody, ActivityHelper.Tags.AppInfo, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(AboutActivity.this);

        }
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // View updates are posted to the UI thread because the callback can arrive from the
        // request's thread.
        AboutActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (tag == ActivityHelper.Tags.AppInfo) {

                        // A reply without "status" counts as false, so it takes the message
                        // branch.
                        boolean status = false;

                        if (model.has("status")) {
                            status = model.getBoolean("status");
                        }

                        if (status) {

                            JSONObject jsonObjectData;

                            if (model.has("data")) {
                                jsonObjectData = model.getJSONObject("data");
                            } else {
                                // A missing "data" becomes an empty object, so about stays "" and
                                // the text is cleared; for example, {"status":true} empties the
                                // view.
                                jsonObjectData = new JSONObject("{}");
                            }
                            String about = "";
                            if (jsonObjectData.has("about")) {
                                about = jsonObjectData.getString("about");
                            }

                            mTextAbout.setText(about);

                        } else {
                            // A failed reply that has no "message" shows nothing at all.
                            if (model.has("message")) {
                                String message = model.getString("message");
                                Toast.makeText(AboutActivity.this, message, Toast.LENGTH_SHORT).show();

                            }
                        }

                    }


                } catch (Exception e) {
                    // Any parse or type error, such as "data" not being an object, is printed and
                    // the view is left unchanged.
                    e.printStackTrace();
                }

            }
        });
    }
}
