package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.Model.EmployeeModel;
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

/**
 * Shows one employee, fetched by the id passed in the intent, with a button that opens the CV in
 * CvActivity.
 */
public class EmployeeDetailActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    ImageView imageEmployee;
    MyTextView textName, textAge, textCity, textType;
    MyButton btnCv;
    EmployeeModel.DataBean employeeModel;
    /**
     * URL of the employee's CV; empty when there is none, and then the button stays hidden.
     */
    String cv = "";

    int employeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);
        init();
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
        mTextToolTile.setText(getIntent().getStringExtra("name"));

        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));

        employeeId = getIntent().getIntExtra("id", 0);

        imageEmployee = findViewById(R.id.image_employee);
        textName = findViewById(R.id.text_employee_name);
        textAge = findViewById(R.id.text_age);
        textCity = findViewById(R.id.text_city);
        textType = findViewById(R.id.text_type);
        btnCv = findViewById(R.id.button_cv);

        btnCv.setVisibility(View.GONE);
        btnCv.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_cv) {
            startActivity(new Intent(this, CvActivity.class).putExtra("path", cv));
        }
    }

    @Override
    public void onRefresh() {
        getInfo();
        super.onRefresh();
    }

    /**
     * Posts the token, language and employee id; the reply comes back tagged getEmployee.
     */
    public void getInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("employee_id", employeeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.employeeInfo, body, ActivityHelper.Tags.getEmployee, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (model == null)
                        return;

                    if (tag == ActivityHelper.Tags.getEmployee) {
                        boolean status = model.has("status") ? model.getBoolean("status") : false;
                        if (status) {
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject employee = data.has("employees") ? data.getJSONObject("employees") : new JSONObject("{}");

                            employeeModel = new Gson().fromJson(employee.toString(), EmployeeModel.DataBean.class);
                            // The list model has no cv field, so it is read from the object.
                            cv = employee.isNull("cv") ? "" : employee.getString("cv");
                            butDataToViews();
                        } else {
                            String message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(EmployeeDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void butDataToViews() {
        if (!TextUtils.isEmpty(employeeModel.getImage()))
            Picasso.with(this).load(employeeModel.getImage()).into(imageEmployee);

        textName.setText(employeeModel.getName());
        textAge.setText(employeeModel.getAge() + getString(R.string.year));
        textCity.setText(employeeModel.getCity());
        textType.setText(employeeModel.getCategpry());

        btnCv.setVisibility(TextUtils.isEmpty(cv) ? View.GONE : View.VISIBLE);
    }
}
