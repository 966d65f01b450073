/*
 * Runs one screen that either creates an account or edits the stored profile, depending on the
 * boolean "update" intent extra read in init. In register mode the mobile number comes from the
 * "mobile" extra and is locked. A save runs checkText and then posts the name, password, email,
 * phone, both tokens and an optional Base64 JPEG to the register endpoint. In update mode the
 * fields are filled from the user held by SharedPrefManager. A save then posts straight to the
 * profile update when the phone is unchanged; otherwise it asks the server to verify the new
 * number and hands off to VerificationCodeActivity with request code 1. Every request goes through
 * WebRequestOkHttp3 with a tag, onCallBackResult branches on that tag, and a picture picked in
 * onActivityResult stays in imageEncode and isImage until the next request reads it.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Edit-profile mode when true, register mode when false. It is set once from the "update"
     * extra in init and read by checkText and onClick to pick which checks and which request
     * apply.
     */
    boolean update;
    MyEditText mEditUser, mEditEmail, mEditPassword, mEditConfirm, mEditMobile;
    LinearLayout mLinearTerms;
    MyButton mButtonRegister;
    CheckBox mCheckBoxTerms;
    MyTextView mTextToolTile, mTextLogOut, mTextChange, mTextTerms;
    Toolbar toolbar;

    /**
     * Base64 text of the last picked image. It stays empty, and isImage stays false, until
     * onActivityResult receives a camera or gallery result; only then do the register and update
     * requests add the image and image_extension keys.
     */
    String imageEncode = "";
    Bitmap bitmapImage = null;
    boolean isImage = false;
    ImageView mImageUser;
    /**
     * Push token sent with registration. init fills it from the FCM_TOKEN preferences and falls
     * back to FirebaseInstanceId only when the stored value is the empty string.
     */
    String device_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();


    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("");

        // Only the exact code "en" gets ic_back_en; every other language gets ic_back_ar.
        if( ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.title_register);
        // The extra defaults to false, so a caller that omits it opens the screen in register
        // mode.
        update = getIntent().getBooleanExtra("update", false);
        mEditUser = findViewById(R.id.edit_register_name);
        mTextChange = findViewById(R.id.txt_change_password);
        mTextLogOut = findViewById(R.id.txt_logout);

        mEditConfirm = findViewById(R.id.edit_register_confirm_password);
        mEditEmail = findViewById(R.id.edit_register_email);
        mEditPassword = findViewById(R.id.edit_register_password);
        mEditMobile = findViewById(R.id.edit_register_mobile);
        mLinearTerms = findViewById(R.id.linear_terms);
        mButtonRegister = findViewById(R.id.btn_user_register);
        mCheckBoxTerms = findViewById(R.id.checkbox_terms);
        mTextTerms = findViewById(R.id.text_terms);
        mImageUser = findViewById(R.id.user_image);
        // ORs the underline flag into the existing paint flags, so the terms label keeps any flags
        // it already had.
        mTextTerms.setPaintFlags(mTextTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Edit mode hides the password, confirm and terms rows, which checkText also skips when
        // update is true. It shows the change-password and logout links instead.
        if (update) {
            mButtonRegister.setText(R.string.update);
            mTextToolTile.setText(R.string.edit_profile);
            mEditConfirm.setVisibility(View.GONE);
            mEditPassword.setVisibility(View.GONE);
            mLinearTerms.setVisibility(View.GONE);
            mTextLogOut.setVisibility(View.VISIBLE);
            mTextChange.setVisibility(View.VISIBLE);


            // Fields are filled only when a user is stored. mobile keeps the stored phone so
            // onClick can later tell whether a different number was typed.
            if (SharedPrefManager.getInstance(this).isLoggedIn()) {

                UserModel user = SharedPrefManager.getInstance(this).getUser();
                mEditMobile.setText(user.getPhone());
                mobile = user.getPhone();
                mEditUser.setText(user.getName());

                mEditEmail.setText(user.getEmail());
                // Zero padding lets the loaded picture fill the view; with no stored image URL the
                // view keeps its layout default.
                if (!TextUtils.isEmpty(user.getImage())) {
                    mImageUser.setPadding(0, 0, 0, 0);
                    Picasso.with(this).load(user.getImage())
                            .fit().centerInside().into(mImageUser);
                }
            }


        }
        // In register mode the number comes from the caller's "mobile" extra and the field is
        // disabled, so the phone sent to the server is the one passed in.
        if (!update) {
            mEditMobile.setText(getIntent().getStringExtra("mobile"));
            mEditMobile.setEnabled(false);
        }

        mTextChange.setGravity(Gravity.CENTER);
        mTextLogOut.setGravity(Gravity.CENTER);
        mButtonRegister.setOnClickListener(this);
        mLinearTerms.setOnClickListener(this);
        mImageUser.setOnClickListener(this);
        mTextChange.setOnClickListener(this);
        mTextLogOut.setOnClickListener(this);

        // The Firebase fallback runs only when the stored token is the empty string; a non-empty
        // stored token is used as is.
        SharedPreferences pref = getSharedPreferences("FCM_TOKEN", MODE_PRIVATE);

        device_token=pref.getString("FCM_TOKEN", "");
        if (device_token.equals(""))
            device_token= FirebaseInstanceId.getInstance().getToken();

    }


    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), RegisterActivity.this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_image:
                showgallary();
                break;
            case R.id.btn_user_register:
                // All local checks run first. In edit mode an unchanged phone saves directly,
                // while a changed phone goes through verifyMobile and VerificationCodeActivity.
                // When mobile is null the tap sends nothing.
                if (checkText()) {
                    if (update) {
                        if (mobile != null)
                            if (mobile.equals(mEditMobile.getText().toString())) {
                                callUpdateProfile();
                            } else
                                verifyMobile();

                    } else
                        callRegister();
                }
                break;
            case R.id.linear_terms:
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.txt_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.txt_logout:
                showAlertLogout();
                break;
        }
    }

    private boolean checkText() {
        if (mEditUser.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_email1), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(mEditEmail.getText().toString()).matches()) {
            Toast.makeText(this, getString(R.string.r_email_confirm), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditMobile.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!update && mEditPassword.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_password), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!update && mEditConfirm.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_confirm), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!update && !mEditConfirm.getText().toString().equals(mEditPassword.getText().toString())) {
            Toast.makeText(this, getString(R.string.r_identical), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!update && !mCheckBoxTerms.isChecked()) {
            Toast.makeText(this, getString(R.string.r_terms), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sends only the stored api_token; the logOut branch of onCallBackResult handles the reply.
     * Without a network the internet alert shows and no request is made.
     */
    private void callLogOut() {
        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            // A JSONException from put is only printed, and the request still goes out with
            // whatever keys were added before it; the other request builders behave the same way.
            try {
                jsonObject.put("api_token", ResourceUtil.getToken(RegisterActivity.this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            // The tag passed here is the value onCallBackResult compares against to choose its
            // branch.
            new WebRequestOkHttp3(this, URLS.logOut, body, ActivityHelper.Tags.logOut, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);
        }
    }

    /**
     * Builds the sign-up body from the form, the current language, the api_token, the device_token
     * and, if a picture was picked, the encoded image.
     */
    private void callRegister() {
        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("name", mEditUser.getText().toString());
                jsonObject.put("password", mEditPassword.getText().toString());
                jsonObject.put("email", mEditEmail.getText().toString());
                jsonObject.put("phone", mEditMobile.getText().toString());
                jsonObject.put("api_token", ResourceUtil.getToken(RegisterActivity.this));
                jsonObject.put("device_token",device_token);

                // image_extension is always "JPEG" because encodeImage compresses only to JPEG.
                if (isImage) {
                    jsonObject.put("image", imageEncode);
                    jsonObject.put("image_extension", "JPEG");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            new WebRequestOkHttp3(this, URLS.Register, body, ActivityHelper.Tags.Register, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);
        }
    }

    /**
     * Same body as registration without password and device_token. onClick reaches it only when
     * the typed phone equals mobile.
     */
    private void callUpdateProfile() {
        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("name", mEditUser.getText().toString());
                jsonObject.put("phone", mEditMobile.getText().toString());
                jsonObject.put("email", mEditEmail.getText().toString());
                jsonObject.put("api_token", ResourceUtil.getToken(RegisterActivity.this));

                if (isImage) {
                    jsonObject.put("image", imageEncode);
                    jsonObject.put("image_extension", "JPEG");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            new WebRequestOkHttp3(this, URLS.updateProfile, body, ActivityHelper.Tags.updateProfile, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);
        }
    }

    /**
     * Posts the typed phone with the language and api_token. On success the verifyMobile branch of
     * onCallBackResult opens the code screen.
     */
    private void verifyMobile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(RegisterActivity.this));
            jsonObject.put("phone", mEditMobile.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.verifyMobile, body, ActivityHelper.Tags.verifyMobile, ActivityHelper.RequestType.Post, true);

    }


    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        // Every branch shows toasts, changes stored state or starts activities, so the whole reply
        // is handled inside runOnUiThread, which runs it on the main thread whichever thread
        // delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is dropped without any message to the user.
                    if (model == null)
                        return;

                    if (tag == ActivityHelper.Tags.Register) {

                        // A missing status counts as failure, and a missing message gives an empty
                        // toast; the same pattern repeats in every branch.
                        boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                        if (isSuccess) {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                            // A missing data object becomes an empty one, so Gson still returns a
                            // UserModel with its fields unset instead of throwing.
                            JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : (new JSONObject("{}"));
                            UserModel user = new Gson().fromJson(jsonObject.toString(), UserModel.class);
                            SharedPrefManager.getInstance(getApplicationContext())
                                    .userLogin(user);
                            // RESULT_OK tells the caller that registration succeeded before
                            // onBackPressed closes this screen.
                            setResult(RESULT_OK, new Intent());
                            onBackPressed();
                        } else {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.updateProfile) {

                        boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                        // On success the stored user is replaced but the screen stays open for
                        // further edits.
                        if (isSuccess) {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                            JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : (new JSONObject("{}"));
                            UserModel user = new Gson().fromJson(jsonObject.toString(), UserModel.class);
                            SharedPrefManager.getInstance(getApplicationContext())
                                    .userLogin(user);

                        } else {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.logOut) {

                        boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                        if (isSuccess) {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                            JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : (new JSONObject("{}"));
                            // Saves the api_token from the reply, or an empty string when the
                            // reply has none. The FCM_TOKEN preferences and the stored user are
                            // then cleared.
                            ResourceUtil.saveToken(jsonObject.has("api_token") ? jsonObject.getString("api_token") : "", RegisterActivity.this);

                            SharedPreferences pref = getSharedPreferences("FCM_TOKEN", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.clear();
                            editor.apply();

                            SharedPrefManager.getInstance(RegisterActivity.this).logout();
                            // finishAffinity closes this task's activities before HomeActivity
                            // starts as the new entry.
                            finishAffinity();
                            startActivity(new Intent(RegisterActivity.this, HomeActivity.class));

                        } else {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.verifyMobile) {

                        boolean isSuccess = model.has("status") ? model.getBoolean("status") : false;
                        if (isSuccess) {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                            JSONObject jsonObject = model.has("data") ? model.getJSONObject("data") : (new JSONObject("{}"));
                            // code defaults to 0 when absent and is passed on as an int extra.
                            int code = jsonObject.has("code") ? jsonObject.getInt("code") : 0;

                            // Request code 1 routes the return to the branch of onActivityResult
                            // that reloads the stored user. The current form values, including the
                            // encoded image and from_update true, go to the code screen.
                            startActivityForResult(new Intent(RegisterActivity.this, VerificationCodeActivity.class)
                                    .putExtra("mobile", mEditMobile.getText().toString())
                                    .putExtra("user", mEditUser.getText().toString())
                                    .putExtra("email", mEditEmail.getText().toString())
                                    .putExtra("is_image", isImage)
                                    .putExtra("encode", imageEncode)
                                    .putExtra("code", code)
                                    .putExtra("from_update", true), 1);
                        } else {
                            String result = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception ex) {
                    // Any JSON error in a branch is printed and the rest of that reply is ignored.
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Shows a bottom-anchored picker with camera, gallery and cancel rows; each choice dismisses
     * the dialog after acting.
     */
    public void showgallary() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.custom_item_gallarey, null);
        final MyTextView camera = dialogView.findViewById(R.id.camera);
        final MyTextView gallary = dialogView.findViewById(R.id.gallary);
        final MyTextView cancel = dialogView.findViewById(R.id.cancel);
        camera.setGravity(Gravity.CENTER);
        gallary.setGravity(Gravity.CENTER);
        cancel.setGravity(Gravity.CENTER);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own shape show, and
        // clearing FLAG_DIM_BEHIND leaves the screen behind undimmed.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without EXTRA_OUTPUT the camera app returns a small thumbnail bitmap in the
                // "data" extra, which the 888 branch of onActivityResult reads.
                startActivityForResult(cameraIntent, 888);
                dialog.dismiss();
            }
        });

        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallary(444);
                dialog.dismiss();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Compresses to JPEG at quality 40 and Base64-encodes the bytes. Every 3 bytes become 4
     * characters, so a 30,000-byte JPEG yields 40,000 characters plus the line breaks
     * Base64.DEFAULT inserts every 76 characters.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);

        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }

    /**
     * Phone of the stored user, set in init in edit mode and again when verification returns.
     * onClick compares it with the field to choose between updating and verifying.
     */
    String mobile;

    /**
     * Opens an image chooser through ACTION_GET_CONTENT. The request code passed in, 444 from
     * showgallary, is what onActivityResult matches.
     */
    private void openGallary(int ActivityRequest) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), ActivityRequest);


    }

    // 444: gallery pick, 888: camera capture, 1: mobile verification finished
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result carries a content URI and is decoded through the content resolver. A
        // camera result has no URI and falls to the 888 branch, and request code 1 is handled only
        // when no URI is present.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Uri selectedImage = data.getData();


            if (selectedImage != null) {
                if (requestCode == 444 && resultCode == RESULT_OK && data != null) {
                    // The decoded bitmap is shown, encoded and flagged, so the next register or
                    // update request includes it.
                    bitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                    mImageUser.setPadding(0, 0, 0, 0);
                    mImageUser.setImageBitmap(bitmapImage);
                    imageEncode = encodeImage(bitmapImage);
                    isImage = true;
                }

            } else if (requestCode == 888) {
                bitmapImage = (Bitmap) data.getExtras().get("data");
                mImageUser.setPadding(0, 0, 0, 0);
                mImageUser.setImageBitmap(bitmapImage);
                imageEncode = encodeImage(bitmapImage);
                isImage = true;
            } else if (requestCode == 1) {
                // Reloads the fields and mobile from SharedPrefManager, so the next save compares
                // the typed phone against whatever phone is stored at that point.
                UserModel user = SharedPrefManager.getInstance(this).getUser();
                mEditMobile.setText(user.getPhone());
                mobile = user.getPhone();
                mEditUser.setText(user.getName());
                mEditEmail.setText(user.getEmail());
                if (!TextUtils.isEmpty(user.getImage())) {
                    mImageUser.setPadding(0, 0, 0, 0);
                    Picasso.with(this).load(user.getImage())
                            .fit().centerInside().into(mImageUser);
                }
            }
        } catch (Exception e) {
            // A failure here, such as a bitmap that cannot be decoded, is printed and the view
            // keeps its previous image.
            e.printStackTrace();
        }
    }


    /**
     * Asks for confirmation first. Only the positive button calls callLogOut; the negative button
     * and a back-press just close the dialog.
     */
    public void showAlertLogout() {
        try {

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.pop_logout_message));
            builder.setTitle(getString(R.string.pop_logout));

            builder.setPositiveButton(getString(R.string.pop_logout), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callLogOut();
                }
            });
            builder.setNegativeButton(getString(R.string.pop_cancel), null);
            builder.setCancelable(true);

            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception ex) {
            Log.v("ERROR", ex.getMessage());
        }
    }
}
