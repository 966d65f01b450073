/*
 * Collects a job application (name, mobile, email and message) and posts it as JSON to the
 * job-apply endpoint, optionally with a reference to an uploaded PDF CV. init wires the views,
 * pre-fills contact fields from the stored user when logged in, and routes clicks to onClick.
 * Picking a CV goes from onClick through the system chooser to onActivityResult, which size-checks
 * the file, previews it and starts a multipart upload whose response fills cvPath. callJobApply
 * reads cvPath at submit time, and the server reply comes back through onCallBackResult. The close
 * icon's visibility and cvPath are the state shared between upload and submission.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJopActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    MyEditText mEditName, mEditMobile, mEditEmail, mEditMessage;
    MyButton mButtonContact;
    ImageView image_close;
    private static final int PERMISSIONS_REQUEST = 1234;
    PDFView pdfView;
    /**
     * Job being applied for, read from the intent extra "id"; it is 0 when the extra is absent and
     * is sent as job_id.
     */
    int jobId;
    /**
     * Server path of the uploaded CV; an empty string means no CV, and callJobApply then leaves
     * the "cv" key out entirely.
     */
    String cvPath = "";
    private String[] CALL_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout and
        // toolbar use it.
        this.setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_job);
        init();
    }


    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only the language code "en" gets the English back arrow; every other language gets the
        // Arabic one.
        if (ResourceUtil.getCurrentLanguage(ApplyJopActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        // Clearing the action bar title leaves only toolbar_title, which shows the intent's "name"
        // extra.
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(getIntent().getStringExtra("name"));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
        jobId = getIntent().getIntExtra("id", 0);
        mEditName = findViewById(R.id.edit_contact_name);
        mEditMobile = findViewById(R.id.edit_contact_mobile);
        mEditEmail = findViewById(R.id.edit_contact_email);
        mEditMessage = findViewById(R.id.edit_contact_message);
        mButtonContact = findViewById(R.id.btn_contact);
        // The message box starts text at the left for English and at the right otherwise, matching
        // right-to-left text.
        if (ResourceUtil.getCurrentLanguage(ApplyJopActivity.this).equals("en")) {
            mEditMessage.setGravity(Gravity.TOP | Gravity.LEFT);

        } else {
            mEditMessage.setGravity(Gravity.TOP | Gravity.RIGHT);

        }

        // Pre-filling happens only for a logged-in user, and the fields stay editable.
        if (SharedPrefManager.getInstance(ApplyJopActivity.this).isLoggedIn()) {
            UserModel userModel = SharedPrefManager.getInstance(ApplyJopActivity.this).getUser();

            mEditMobile.setText(userModel.getPhone());
            mEditName.setText(userModel.getName());
            mEditEmail.setText(userModel.getEmail());
        }
        mButtonContact.setOnClickListener(this);
        image_close = findViewById(R.id.image_close);
        // btn_add_cv is declared further down the class; field order does not matter to Java.
        btn_add_cv = findViewById(R.id.btn_add_cv);
        btn_add_cv.setOnClickListener(this);
        image_close.setOnClickListener(this);
        pdfView = findViewById(R.id.pdfView);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The saved language is reapplied each time the screen returns to the foreground, before
        // super.onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(ApplyJopActivity.this), ApplyJopActivity.this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contact:
                // Nothing is sent unless every required field is non-empty.
                if (checkText()) {
                    callJobApply();
                }
                break;
            case R.id.btn_add_cv:
                // Below API 23 the check always passes, so the chooser opens directly.
                if (checkPermissionForReadExtertalStorage()) {
                    // setAction replaces ACTION_PICK, so the chooser receives a GET_CONTENT intent
                    // limited to PDFs; request code 123 is the one onActivityResult accepts.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select PDF"), 123);
                } else {
                    // When permission is missing this branch only requests it and does not open
                    // the chooser. If the read request throws, the write request is skipped.
                    try {
                        requestPermissionForReadExtertalStorage();
                        requestPermissionForWriteExtertalStorage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_close:
                // Hiding the close icon also makes a still-running upload's response be ignored,
                // because onResponse stores a path only while the icon is visible.
                cvPath = "";
                pdfView.setVisibility(View.GONE);
                image_close.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fields are checked in order: name, email, mobile, message. The first empty one shows its
     * toast and stops the check. Only emptiness is tested, so a single space passes.
     */
    private boolean checkText() {
        if (mEditName.getText().toString().isEmpty()) {
            Toast.makeText(ApplyJopActivity.this, getString(R.string.r_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditEmail.getText().toString().isEmpty()) {
            Toast.makeText(ApplyJopActivity.this, getString(R.string.r_email), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditMobile.getText().toString().isEmpty()) {
            Toast.makeText(ApplyJopActivity.this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mEditMessage.getText().toString().isEmpty()) {
            Toast.makeText(ApplyJopActivity.this, getString(R.string.r_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void callJobApply() {
        // If a put throws, the exception is logged and the partly filled object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(ApplyJopActivity.this));
            jsonObject.put("name", mEditName.getText().toString());
            jsonObject.put("phone", mEditMobile.getText().toString());
            jsonObject.put("email", mEditEmail.getText().toString());
            jsonObject.put("desc", mEditMessage.getText().toString());
            jsonObject.put("job_id", jobId);
            if (!cvPath.isEmpty()) {
                jsonObject.put("cv", cvPath);
            }
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(ApplyJopActivity.this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is built as UTF-8 JSON. Its reply arrives through onCallBackResult with the
        // jobApply tag.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(ApplyJopActivity.this
                , URLS.jobApply, body, ActivityHelper.Tags.jobApply, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // Toasts and closing the screen are posted to the UI thread, whichever thread delivered
        // the callback.
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              try {
                                  // A null reply is dropped without any message.
                                  if (model == null)
                                      return;
                                  if (tag == ActivityHelper.Tags.jobApply) {
                                      // A missing "status" counts as failure. On success the
                                      // server message is shown and the screen closes. On failure
                                      // the message is shown and the form stays open for another
                                      // try. A missing "message" shows an empty toast.
                                      boolean status = model.has("status") ? model.getBoolean("status") : false;
                                      if (status) {
                                          String message = model.has("message") ? model.getString("message") : "";
                                          Toast.makeText(ApplyJopActivity.this, message, Toast.LENGTH_SHORT).show();
                                          onBackPressed();
                                      } else {
                                          String message = model.has("message") ? model.getString("message") : "";
                                          Toast.makeText(ApplyJopActivity.this, message, Toast.LENGTH_SHORT).show();

                                      }

                                  }
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          }
                      }

        );

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // When the chooser is cancelled, data can be null. The resulting exception is caught
            // below and nothing changes.
            super.onActivityResult(requestCode, resultCode, data);
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                if (requestCode == 123) {
                    // The content Uri is turned into a file path by RegisterEmpActivity.getPath so
                    // the size can be read and the file uploaded.
                    String Fpath = RegisterEmpActivity.getPath(ApplyJopActivity.this, selectedUri);
                    File file = new File(String.valueOf(Fpath));
                    // Integer division gives whole kilobytes. For example, 3,200,000 bytes gives
                    // 3125 KB and is rejected, while exactly 3,145,728 bytes gives 3072 KB and is
                    // accepted.
                    int file_size = (int) (file.length() / 1024);
                    // files above 3 MB are rejected
                    if (file_size > 3072) {
                        Toast.makeText(ApplyJopActivity.this, getResources().getString(R.string.r_size), Toast.LENGTH_SHORT).show();
                    } else {
                        // The close icon is made visible before the upload starts, so a successful
                        // response is kept unless the user removes the CV first.
                        image_close.setVisibility(View.VISIBLE);
                        uploadFile(new File(Fpath));
                        // The preview opens at the first page, swipes horizontally, fits pages to
                        // width and skips annotations.
                        pdfView.fromFile(file)
                                .enableSwipe(true)
                                .swipeHorizontal(true)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true)
                                .spacing(0)
                                .pageFitPolicy(FitPolicy.WIDTH)
                                .load();
                        pdfView.setVisibility(View.VISIBLE);

                    }


                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    ImageView btn_add_cv;

    /**
     * Sends the CV as multipart field "file" with "path" set to "employees". Progress callbacks
     * are ignored, and only the JSON reply matters.
     */
    private void uploadFile(File fileMedia) {
        AndroidNetworking.upload(URLS.uploadFile)
                .addQueryParameter("parameter", "value")
                .addMultipartFile("file", fileMedia)
                .addMultipartParameter("path", "employees")
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // the server returns the stored path of the uploaded CV
                        try {
                            // The upload finishes asynchronously, so a CV is sent with the
                            // application only if this response arrived before the contact button
                            // was tapped, and not once the close icon has removed it. A response
                            // without "data" leaves the previous path in place.
                            if (image_close.getVisibility() == View.VISIBLE)
                                cvPath = (String) response.get("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On upload failure cvPath is not touched, so any path from an earlier
                        // successful upload is still sent.
                        Toast.makeText(ApplyJopActivity.this, error.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**************************** READ ***************************/
    public boolean checkPermissionForReadExtertalStorage() {
        // Runtime permission checks exist only from API 23 on; earlier versions grant storage
        // access at install, so true is returned.
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else
            return true;
    }

    /**
     * The exception is logged and rethrown, so onClick's catch sees it and skips the write request
     * that follows.
     */
    public void requestPermissionForReadExtertalStorage() throws Exception {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**************************** Write ***************************/
    public void requestPermissionForWriteExtertalStorage() throws Exception {
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

}
