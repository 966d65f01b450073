/*
 * Shows one company's job list, with pull-to-refresh and page-by-page loading. companyJob posts
 * company_id, api_token and lang; its reply, tagged getJob, replaces the list and the adapter.
 * Scrolling to the end calls getCompanyJobPagnation, which posts to the previous reply's
 * next_page_url; that reply, tagged getJobPaganation, is appended to the same list. jopModel keeps
 * the metadata of the latest page, and the loading flag stops a second page request from starting
 * while one is pending. onCallBackResult receives both kinds of reply and handles them on the UI
 * thread.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Adapter.JopAdapter;
import com.NorlaVo.Masane3Online.Model.JopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobActivity extends BaseActivity {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    /**
     * True when a next-page request may start. It is cleared before that request and set again
     * when a pagination response or a new first page arrives.
     */
    public boolean loading = true;
    ArrayList<JopModel.DataBean> jopModelArrayList;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mLoadingData;
    JopAdapter jopAdapter;
    /**
     * Metadata of the last page parsed. Its next_page_url is where the next page request goes, and
     * it is null on the last page.
     */
    JopModel jopModel;
    LinearLayoutManager mLayoutManager;
    /**
     * Written only by the scroll listener, as a snapshot of the layout manager for the end-of-list
     * check.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    int mPosition;
    ImageView mImageNoData;
    int companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate and setContentView, so the inflated views use
        // AppTheme2.
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        init();
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // "en" gets the English back arrow; any other language gets ic_back_ar.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.jops);
        // When the "id" extra is missing, companyId is 0 and is sent as is.
        companyId = getIntent().getIntExtra("id", 0);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
        mRecyclerView = findViewById(R.id.mrecycle_job);
        mImageNoData = findViewById(R.id.image_no_data);
        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary2);
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe calls companyJob directly, so it skips the super.onRefresh call that the
                // activity's own onRefresh makes.
                companyJob();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // load the next page once the end of the list is reached while scrolling down
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked; upward scrolls and layout passes with dy of 0
                // never request a page.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 10 items, first visible position 6, 4 children on screen: 6+4 ≥
                        // 10, so loading is cleared and one page request goes out. Later scroll
                        // events skip the check until a reply sets loading back.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            getCompanyJobPagnation();
                        }
                    }
                }


            }
        });

    }

    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like the back button.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    @Override
    public void onRefresh() {
        companyJob();
        super.onRefresh();
    }

    private void companyJob() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The tag passed here is the one onCallBackResult checks to tell a first-page reply from a
        // next-page reply.
        new WebRequestOkHttp3(this, URLS.companyJobs, body, ActivityHelper.Tags.getJob, ActivityHelper.RequestType.Post, true);
    }

    private void getCompanyJobPagnation() {
        // Cleared here too, so any caller blocks further page requests until a reply sets loading
        // back to true.
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("company_id", companyId);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body repeats the first-page fields; the page number comes only from the
        // next_page_url address.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The server's next_page_url is the request address. When it is null nothing is sent and
        // loading stays false, so no further page is requested until a new first page arrives.
        if (jopModel.getNext_page_url() != null)
            new WebRequestOkHttp3(this, jopModel.getNext_page_url(), body, ActivityHelper.Tags.getJobPaganation, ActivityHelper.RequestType.Post, true);

    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            // Views are touched only inside runOnUiThread, so this callback may be invoked from
            // any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any reply ends the refresh spinner, failed and null ones included.
                        mLoadingData.setRefreshing(false);
                        if (model == null)
                            return;
                        if (tag == ActivityHelper.Tags.getJob) {
                            // A missing status counts as false, so the message toast is shown
                            // instead.
                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {
                                // A good first page re-enables pagination, including after a null
                                // next_page_url had stopped it.
                                loading = true;
                                // Missing data, jobs or inner data keys fall back to empty JSON.
                                // An empty array then shows the no-data image, and a jopModel
                                // parsed from {} has no next page.
                                JSONObject dataObject = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject jobs = dataObject.has("jobs") ? dataObject.getJSONObject("jobs") : new JSONObject("{}");
                                JSONArray dataArray = jobs.has("data") ? jobs.getJSONArray("data") : new JSONArray("[]");
                                mImageNoData.setVisibility(View.GONE);
                                jopModelArrayList = new ArrayList<>();
                                jopModel = new Gson().fromJson(jobs.toString(), JopModel.class);
                                jopModelArrayList = new Gson().fromJson(dataArray.toString(), new TypeToken<ArrayList<JopModel.DataBean>>() {}.getType());
                                if (jopModelArrayList.size() == 0) {
                                    if (ResourceUtil.getCurrentLanguage(JobActivity.this).equals("en")) {
                                        // English gets the no_data_en drawable; other languages
                                        // show the image with the source set in the layout.
                                        mImageNoData.setVisibility(View.VISIBLE);
                                        mImageNoData.setImageResource(R.drawable.no_data_en);
                                    } else {
                                        mImageNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                                // A new adapter is built on every first-page reply, so a refresh
                                // replaces the whole list rather than merging into it.
                                jopAdapter = new JopAdapter(jopModelArrayList, JobActivity.this, null, null);
                                mRecyclerView.setAdapter(jopAdapter);
                            } else {
                                // With no message key the toast text is empty.
                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(JobActivity.this, message, Toast.LENGTH_SHORT).show();

                            }
                        } else if (tag == ActivityHelper.Tags.getJobPaganation) {
                            // loading is set back before the status check. After a failed page
                            // reply jopModel is unchanged, so the next scroll to the end requests
                            // the same next_page_url again.
                            loading = true;
                            boolean status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                JSONObject dataObject = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject jobs = dataObject.has("jobs") ? dataObject.getJSONObject("jobs") : new JSONObject("{}");
                                JSONArray dataArray = jobs.has("data") ? jobs.getJSONArray("data") : new JSONArray("[]");

                                // Replacing jopModel moves next_page_url one page forward; on the
                                // last page it becomes null and paging stops.
                                jopModel = new Gson().fromJson(jobs.toString(), JopModel.class);

                                ArrayList<JopModel.DataBean> jopModelArrayListPag = new Gson().fromJson(dataArray.toString(), new TypeToken<ArrayList<JopModel.DataBean>>() {}.getType());
                                // Appends to jopModelArrayList, the list given to the adapter,
                                // then notifies so the new rows are drawn.
                                jopModelArrayList.addAll(jopModelArrayListPag);
                                jopAdapter.notifyDataSetChanged();

                            } else {

                                String message = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(JobActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        }

                    } catch (Exception e) {
                        // A parse error is printed and the reply dropped; the spinner was already
                        // stopped at the top.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
