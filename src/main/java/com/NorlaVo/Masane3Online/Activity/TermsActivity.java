/*
 * Shows either the privacy text or the return policy, both fetched from the app-info endpoint. A
 * true from_pay extra switches the theme before super.onCreate, uses the policy2 title and the
 * primary4 toolbar colour, and displays return_policy. Otherwise the screen uses the policy title
 * and displays privacy. onCreate builds the views and then calls onRefresh, which posts the
 * request; onCallBackResult fills the text view when the reply has status true.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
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

public class TermsActivity extends BaseActivity {

    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyTextView mTextTerms;
    boolean fromBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is read before super.onCreate so that setTheme can still affect the views
        // inflated afterwards.
        fromBuy = getIntent().getBooleanExtra("from_pay", false);
        if (fromBuy)
            setTheme(R.style.AppTheme4);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        init();
        // The request is sent after init because the callback writes into mTextTerms.
        onRefresh();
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
        mTextTerms = findViewById(R.id.terms);
        mTextTerms.setGravity(Gravity.CENTER);

      if (fromBuy) {
            mTextToolTile.setText(getString(R.string.policy2));
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        } else {
            mTextToolTile.setText(getString(R.string.policy));

        }
    }

    /**
     * Re-requests the app info and then calls the BaseActivity version.
     */
    @Override
    public void onRefresh() {
        getAppInfo();
        super.onRefresh();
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

    @Override
    protected void onResume() {
        String language = ResourceUtil.getCurrentLanguage(this);
        ResourceUtil.changeLang(language, TermsActivity.this);

        super.onResume();
    }

    private void getAppInfo() {
        // When offline, only the alert is shown and no request is sent.
        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Both lang and the stored token are sent; if a put throws, the body keeps
                // whatever was added before it.
                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("api_token", ResourceUtil.getToken(this));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());

            new WebRequestOkHttp3(this, URLS.AppInfo, body, ActivityHelper.Tags.AppInfo, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);
        }
    }


    @Override
    public void onCallBackResult(final JSONObject jsonObject, final ActivityHelper.Tags tag) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    if (tag == ActivityHelper.Tags.AppInfo) {

                        // No status counts as failure and shows the message, or an empty toast if
                        // there is none. On success, a missing field shows empty text.
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                        if (status) {

                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject("{}");
                            String terms = data.has("privacy") ? data.getString("privacy") : "";
                            String policy = data.has("return_policy") ? data.getString("return_policy") : "";
                            // from_pay decides which of the two fields is displayed; the other is
                            // ignored.
                            if (fromBuy) {
                                mTextTerms.setText(policy);
                            } else {
                                mTextTerms.setText(terms);
                            }
                        } else {
                            String message = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(TermsActivity.this, message, Toast.LENGTH_SHORT).show();

                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
