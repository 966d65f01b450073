/*
 * Collects a complaint with name, mobile, email and message fields and posts it as JSON to the
 * contact URL. Pressing the button first runs checkText, and only when every field has text does
 * callAddContactUs send the request. The reply comes back through onCallBackResult with the
 * contactUs tag and is handled on the UI thread. It shows the server's message, and on success it
 * clears the form so the same complaint is not sent twice.
 */
package com.NorlaVo.Masane3Online.Activity;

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

public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyEditText mEditName, mEditMobile, mEditEmail, mEditMessage;
    MyButton mButtonContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        init();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow follows the app language: one drawable for English and the other for
        // every other language.
        if (ResourceUtil.getCurrentLanguage(ComplainActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.complains);

        mEditName = findViewById(R.id.edit_contact_name);
        mEditMobile = findViewById(R.id.edit_contact_mobile);
        mEditEmail = findViewById(R.id.edit_contact_email);
        mEditMessage = findViewById(R.id.edit_contact_message);
        mButtonContact = findViewById(R.id.btn_contact);
        // The message box starts its text at the top, on the left for English and on the right
        // otherwise, to match the reading direction.
        if (ResourceUtil.getCurrentLanguage(ComplainActivity.this).equals("en")) {
            mEditMessage.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            mEditMessage.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        mButtonContact.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Items other than home are left to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_contact) {
            // Nothing is sent unless every field passes the check; the failing field's toast
            // explains why.
            if (checkText()) {
                callAddContactUs();
            }

        }
    }

    @Override
    protected void onResume() {
        // Change Language
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(ComplainActivity.this), ComplainActivity.this);
        super.onResume();
    }

    /**
     * Tests the fields in order: name, mobile, email, message. It stops at the first empty one,
     * shows its toast and returns false. For example, name "A" with an empty mobile shows r_mobile
     * and never looks at email. Only empty text fails; a field of spaces passes, and the email
     * format is not checked.
     */
    private boolean checkText() {
        if (mEditName.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditMobile.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_email1), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditMessage.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_message), Toast.LENGTH_SHORT).show();
            return false;

        }

        return true;
    }

    public void callAddContactUs() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", mEditName.getText().toString());
            jsonObject.put("phone", mEditMobile.getText().toString());
            jsonObject.put("email", mEditEmail.getText().toString());
            // The server key for the message text is "msg", not "message"; the language and token
            // are added after the form values.
            jsonObject.put("msg", mEditMessage.getText().toString());
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The reply comes back through onCallBackResult with the contactUs tag.
        new WebRequestOkHttp3(ComplainActivity.this, URLS.contactUs, body, ActivityHelper.Tags.contactUs, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is ignored without any message, and the form keeps its text.
                    if (model == null) {
                        return;
                    }

                    if (tag == ActivityHelper.Tags.contactUs) {
                        // A missing "status" counts as a failure, which keeps the form filled so
                        // the user can send it again.
                        boolean success = model.has("status") ? model.getBoolean("status") : false;
                        if (success) {
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(ComplainActivity.this, message, Toast.LENGTH_SHORT).show();
                            mEditName.setText("");
                            mEditMobile.setText("");
                            mEditEmail.setText("");
                            mEditMessage.setText("");


                        } else {
                            String messageError = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(ComplainActivity.this, messageError, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        });
    }
}
