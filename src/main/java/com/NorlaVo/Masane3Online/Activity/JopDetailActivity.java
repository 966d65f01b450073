/*
 * Shows one job fetched from the server by the integer id in the launching intent, and lets the
 * user apply, open the posting company, or share the job's link. onCreate builds the views in
 * init, then onRefresh calls getInfo, which posts a JSON body of token, language and job_id under
 * the jobInfo tag. onCallBackResult turns a successful reply's data.jobs object into
 * jobDetailModel with Gson, and butDataToViews fills the screen and share_link from it.
 * jobDetailModel stays null until that reply is handled, so taps are ignored before then and the
 * share action sends an empty string.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.Model.JobDetailModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyButton;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JopDetailActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    ImageView imageJOp;
    MyTextView textName, textTime, textCity, textType, textTitle, textDescrption;
    MyButton btnApply;
    /**
     * Set only by a successful jobInfo reply; it is null before that, which onClick checks before
     * using it.
     */
    JobDetailModel jobDetailModel;
    /**
     * Text for the share action; it stays empty until butDataToViews copies the job's share URL
     * into it.
     */
    public String share_link="";

    /**
     * Sent as job_id in the request; it is 0 when the intent carries no "id" extra.
     */
    int jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it.
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jop_detail);
        init();
        // The job is fetched at once, and the detail views stay empty until the reply is handled.
        onRefresh();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow follows the language: "en" picks ic_back_en, and any other value, such as
        // "ar", picks ic_back_ar.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);

        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        // Clears the default action bar title; the toolbar_title view shows the "name" extra
        // passed by the caller.
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(getIntent().getStringExtra("name"));

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));

        jobId = getIntent().getIntExtra("id", 0);

        imageJOp = findViewById(R.id.image_jop);
        textName = findViewById(R.id.text_jop_name);
        textTime = findViewById(R.id.text_time);
        textCity = findViewById(R.id.text_city);
        textType = findViewById(R.id.text_type);
        btnApply = findViewById(R.id.button_apply);
        textTitle = findViewById(R.id.text_title);
        textDescrption = findViewById(R.id.text_descrption);

        // The underline flag is ORed in so the view's existing paint flags are kept.
        textTitle.setPaintFlags(textTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btnApply.setOnClickListener(this);
        // The company/category line also acts as a link to the company's own page.
        textType.setOnClickListener(this);



    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater =getMenuInflater();
        menuInflater.inflate(R.menu.share,menu);
        return  true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                // Plain-text ACTION_SEND of share_link through a chooser; before the job loads,
                // this sends an empty string.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, share_link);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent,null));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // Reapplies the stored language on every resume, before super.onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        // Nothing to open until a successful job-info response has filled jobDetailModel.
        if (jobDetailModel == null)
            return;
        switch (view.getId()) {
            case R.id.button_apply:
                // Passes the job title and id on to the application screen.
                startActivity(new Intent(this, ApplyJopActivity.class)
                        .putExtra("name", jobDetailModel.getTitle())
                        .putExtra("id", jobDetailModel.getId()));
                break;

            case R.id.text_type:
                // A company_type of "0" opens the factory page, and any other value, for example
                // "1", opens the supplier page; both get the company name and id.
                if(jobDetailModel.getCompany_type().equals("0"))
                {
                    startActivity(new Intent(this, FactoryDetailActivity.class)
                            .putExtra("name", jobDetailModel.getCompany_name())
                            .putExtra("id", jobDetailModel.getCompany()));
                }else {
                    startActivity(new Intent(this, SuplierDetailActivity.class)
                            .putExtra("name", jobDetailModel.getCompany_name())
                            .putExtra("id", jobDetailModel.getCompany()));
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Requests the job again before the base class's refresh handling runs.
        getInfo();

        super.onRefresh();
    }

    public void getInfo() {

        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only logged, so the request is still sent with whatever
        // fields were added.
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("job_id", jobId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toString());
        // The jobInfo tag lets onCallBackResult pick this reply out from other responses.
        new WebRequestOkHttp3(this, URLS.jobInfo, body,
                ActivityHelper.Tags.jobInfo, ActivityHelper.RequestType.Post, true);
    }


    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // Handling is posted to the UI thread because it updates views and shows toasts, whatever
        // thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (model == null)
                        return;

                    if (tag == ActivityHelper.Tags.jobInfo) {
                        // A missing "status" counts as failure, so such a reply falls through to
                        // the message toast.
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        if (status) {
                            // A missing "data" or "jobs" falls back to an empty object, so Gson
                            // builds a model with unset fields instead of throwing.
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject jobs = data.has("jobs") ? data.getJSONObject("jobs") : new JSONObject("{}");

                            jobDetailModel = new Gson().fromJson(jobs.toString(), JobDetailModel.class);
                            butDataToViews();
                        } else {
                            // With no "message" in the reply, the toast is shown with empty text.
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(JopDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }


                } catch (Exception e) {
                    // Any parse or view error is only logged, and the screen keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }
            }
        });
    }


    private void butDataToViews() {
        share_link=jobDetailModel.getShare_url();
        // Picasso is asked to load only when an image URL is present; otherwise the image view is
        // left as the layout set it.
        if (jobDetailModel.getImage() != null) {
            Picasso.with(this).load(jobDetailModel.getImage()).into(imageJOp);
        }

        textName.setText(jobDetailModel.getTitle());
        // Shown as the company name and the category joined by a dash.
        textType.setText(jobDetailModel.getCompany_name() + "-" + jobDetailModel.getCategory());
        textCity.setText(jobDetailModel.getCity());
        textDescrption.setText(jobDetailModel.getDesc());

        // server date is in seconds
        long longTime = jobDetailModel.getDate() * 1000L;
        // For example, a server value of 3600 becomes 3600000 ms, which is formatted into a date
        // string and then passed to countDownStart together with textTime.
        String countDown = ResourceUtil.getCompleteDate(longTime);
        ResourceUtil.countDownStart(countDown, textTime, this, longTime);
    }
}
