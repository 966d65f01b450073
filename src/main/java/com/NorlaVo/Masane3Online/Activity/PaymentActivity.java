/*
 * Checkout screen that takes the delivery details from its starting intent and places an order
 * either as cash or by card. Pressing pay needs the policy box checked. Cash posts the order at
 * once with payment "0". Card first asks the server for a payment link, keeps the returned oid,
 * oref and tref in fields, and opens WebViewActivity with request code 1; when that returns
 * RESULT_OK, the order is posted with those references and payment "1". Each request goes through
 * WebRequestOkHttp3 with a tag, and onCallBackResult branches on that tag on the UI thread.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyButton btnPay;
    RadioButton radioViza, radioCash;
    LinearLayout linCash;
    MyEditText editCardOwner, editCardConfirm, editCardNum, editMonth, editYear;
    CheckBox checkBoxSave, checkBoxPolicy;
    LinearLayout linPolicy;
    MyTextView textPolicy;
    //from intent
    String name, street, city, place, phone;
    /**
     * Payment references from the getUrl response; they stay null until that response is handled,
     * and makeOrderViza sends them.
     */
    String oid, oref, tref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place when the layout is
        // inflated.
        setTheme(R.style.AppTheme4);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The back arrow follows the language: any code other than "en" gets the _ar icon.
        if (ResourceUtil.getCurrentLanguage(PaymentActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);

        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.con_order);


        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        btnPay = findViewById(R.id.btn_pay);
        radioViza = findViewById(R.id.radio_viza);
        radioCash = findViewById(R.id.radio_cash);
        linCash = findViewById(R.id.lin_cash);
        editCardOwner = findViewById(R.id.edit_card_owner);
        editCardConfirm = findViewById(R.id.edit_card_confirm);

        editCardNum = findViewById(R.id.edit_card_num);
        editMonth = findViewById(R.id.edit_card_month);
        editYear = findViewById(R.id.edit_card_year);
        checkBoxSave = findViewById(R.id.check_save);
        linPolicy = findViewById(R.id.lin_policy);
        checkBoxPolicy = findViewById(R.id.check_policy);
        textPolicy = findViewById(R.id.policy);

        // The card fields cannot take focus, so the user cannot type into them on this screen.
        editCardOwner.setFocusable(false);
        editCardNum.setFocusable(false);
        editCardConfirm.setFocusable(false);
        editMonth.setFocusable(false);
        editYear.setFocusable(false);

        // Checking either payment radio unchecks the other. The uncheck fires the other listener
        // with false, which does nothing, so the two listeners do not loop.
        radioCash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    radioViza.setChecked(false);
            }
        });
        radioViza.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    radioCash.setChecked(false);
            }
        });

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        radioCash.setTypeface(typeface);
        radioViza.setTypeface(typeface);
        checkBoxSave.setTypeface(typeface);
        checkBoxPolicy.setTypeface(typeface);

        btnPay.setOnClickListener(this);
        linPolicy.setOnClickListener(this);

        // The policy label is underlined so it reads as a link; tapping its row opens
        // TermsActivity through onClick.
        textPolicy.setPaintFlags(textPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // These extras are read once and used by makeOrderViza; makeOrder reads the same extras
        // from the intent again.
        name = getIntent().getStringExtra("name");
        street = getIntent().getStringExtra("street");
        place = getIntent().getStringExtra("place");
        phone = getIntent().getStringExtra("phone");
        city = getIntent().getStringExtra("city");

    }

    @Override
    protected void onResume() {
        // Reapplies the stored language each time the screen comes back, before the base resume
        // runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), PaymentActivity.this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cash order: sends token, language and the delivery extras with payment "0". A JSONException
     * is only printed, and the body is then built from whatever was put before it.
     */
    public void makeOrder() {
        JSONObject object = new JSONObject();
        try {
            object.put("api_token", ResourceUtil.getToken(PaymentActivity.this));
            object.put("lang", ResourceUtil.getCurrentLanguage(PaymentActivity.this));
            object.put("name", getIntent().getStringExtra("name"));
            object.put("street", getIntent().getStringExtra("street"));
            object.put("city", getIntent().getStringExtra("city"));
            object.put("place", getIntent().getStringExtra("place"));
            object.put("phone", getIntent().getStringExtra("phone"));
            object.put("payment", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is handled in onCallBackResult under the makeOrder tag.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        new WebRequestOkHttp3(PaymentActivity.this, URLS.makeOrder, body, ActivityHelper.Tags.makeOrder,
                ActivityHelper.RequestType.Post, true);

    }

    /**
     * Card order: it must follow a handled getUrl response, because oid, oref and tref are set
     * there. It uses the same URL and tag as makeOrder, so one branch of onCallBackResult handles
     * both.
     */
    public void makeOrderViza() {
        JSONObject object = new JSONObject();
        try {
            object.put("api_token", ResourceUtil.getToken(PaymentActivity.this));
            object.put("lang", ResourceUtil.getCurrentLanguage(PaymentActivity.this));
            object.put("name", name);
            object.put("street", street);
            object.put("city", city);
            object.put("place", place);
            object.put("phone", phone);
            object.put("oid", oid);
            object.put("oref", oref);
            object.put("tref", tref);
            object.put("payment", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        new WebRequestOkHttp3(PaymentActivity.this, URLS.makeOrder, body, ActivityHelper.Tags.makeOrder,
                ActivityHelper.RequestType.Post, true);

    }

    /**
     * Asks for the payment link, sending only token and language; the reply is handled under the
     * getUrl tag.
     */
    public void getUrl() {
        JSONObject object = new JSONObject();
        try {
            object.put("api_token", ResourceUtil.getToken(PaymentActivity.this));
            object.put("lang", ResourceUtil.getCurrentLanguage(PaymentActivity.this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
        new WebRequestOkHttp3(PaymentActivity.this, URLS.getUrl, body, ActivityHelper.Tags.getUrl,
                ActivityHelper.RequestType.Post, true);

    }

    @Override
    public void onClick(View v) {
        // Example: policy and cash checked calls makeOrder; policy checked and cash unchecked
        // calls getUrl; policy unchecked shows the r_policy toast and sends nothing.
        switch (v.getId()) {
            case R.id.btn_pay:
                if (checkBoxPolicy.isChecked()) {
                    if (radioCash.isChecked()) {
                        makeOrder();

                    } else {
                        getUrl();
                    }


                } else {
                    Toast.makeText(PaymentActivity.this, getString(R.string.r_policy), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.lin_policy:
                startActivity(new Intent(PaymentActivity.this, TermsActivity.class).putExtra("from_pay", true));

                break;
        }
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // The handling runs on the UI thread because it shows toasts and starts activities.
        PaymentActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A null response is dropped without any message.
                    if (model == null) {
                        return;
                    }
                    if (tag == ActivityHelper.Tags.makeOrder) {
                        // A missing status counts as failure, and a missing message gives an empty
                        // toast.
                        boolean status = (model.has("status")) ? model.getBoolean("status") : false;
                        if (status) {
                            String msg = (model.has("message")) ? model.getString("message") : "";
                            Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();

                            startActivity(new Intent(PaymentActivity.this, OrderActivity.class)
                                    .putExtra("from_pay", true));
                            // finishAffinity finishes this activity and those below it in the task
                            // with the same affinity, so back from OrderActivity does not lead to
                            // checkout.
                            finishAffinity();
                        } else {
                            String msg = (model.has("message")) ? model.getString("message") : "";
                            Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (tag == ActivityHelper.Tags.getUrl) {
                        boolean status = (model.has("status")) ? model.getBoolean("status") : false;
                        if (status) {
                            // A missing data object becomes empty, so every reference and the link
                            // fall back to "".
                            JSONObject data = (model.has("data")) ? model.getJSONObject("data") : new JSONObject("{}");

                            // These fields stay set for makeOrderViza once the web page returns.
                            oid = data.has("oid") ? data.getString("oid") : "";
                            tref = data.has("tref") ? data.getString("tref") : "";
                            oref = data.has("oref") ? data.getString("oref") : "";
                            String link = data.has("link") ? data.getString("link") : "";

                            // Request code 1 is the one onActivityResult checks.
                            startActivityForResult(new Intent(PaymentActivity.this, WebViewActivity.class)
                                    .putExtra("link", link), 1);


                        } else {
                            String msg = (model.has("message")) ? model.getString("message") : "";
                            Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    // Any JSON error is printed, and the rest of the response is ignored.
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with RESULT_OK places the card order; any other result sends nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                makeOrderViza();
            }
        }
    }


}
