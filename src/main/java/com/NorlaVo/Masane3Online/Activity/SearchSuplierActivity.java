/*
 * Searches suppliers by text, lists the results, fetches further pages as the list is scrolled to
 * its end, and follows or unfollows a supplier from a row. Every request is posted through
 * WebRequestOkHttp3 with a tag, and each reply comes back to onCallBackResult, which branches on
 * that tag on the main thread. The first-page reply builds a fresh list and adapter and stores the
 * page metadata in factoryModel; paging reads the next page URL from it and appends to the same
 * list. The flags loading, useDoneText and doneText, and the mPosition field, carry state between
 * the user's actions and the replies that arrive later.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Adapter.SuplierAdapter;
import com.NorlaVo.Masane3Online.Model.FactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyEditText;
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

public class SearchSuplierActivity extends BaseActivity implements View.OnClickListener {


    RecyclerView mRecyclerView;

    SuplierAdapter suplierAdapter;

    Toolbar toolbar;

    /**
     * Page metadata from the latest successful search or page reply, parsed from the whole
     * suppliers object. getSearchPagnation reads its next page URL, so a first-page reply must
     * have set it before paging can run.
     */
    FactoryModel factoryModel;
    /**
     * The list handed to the current adapter. A first-page reply replaces it and a paging reply
     * appends to it.
     */
    ArrayList<FactoryModel.DataBean> searchModelArrayList;

    LinearLayoutManager mLayoutManagerSearch;

    ImageView mImageNoData, imageViewSearch;
    MyEditText mEditSearchBar;

    /**
     * Row of the most recent follow or unfollow request. A second tap before the first reply
     * arrives overwrites it, so both replies relabel the later row.
     */
    int mPosition;
    SwipeRefreshLayout mLoadingData;
    /**
     * Gate for the scroll listener. It is cleared when a next-page request starts and set again
     * when a paging reply or a new first page is handled, so only one page is fetched at a time.
     */
    public boolean loading = true;

    /**
     * True after a keyboard search and false after a tap on the search icon. It decides whether a
     * refresh or a page request reuses doneText or reads the box again. For example, after a
     * keyboard search for "abc" and an edit to "abcd" that is never submitted, pull-to-refresh
     * still searches "abc".
     */
    boolean useDoneText = false;
    String doneText;

    int pastVisiblesItems, visibleItemCount, totalItemCount;
    int counter = 1;

    /**
     * Text sent with the latest page request, chosen the same way as for a refresh.
     */
    String searchPaganation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme1);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        init();

        // This calls the activity's inherited onRefresh, not the anonymous swipe listener below,
        // which is a separate object.
        onRefresh();

    }

    private void init() {


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only "en" gets the English back arrow; every other language code falls to the Arabic
        // one.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));

        mRecyclerView = findViewById(R.id.mrecycle_search);
        mImageNoData = findViewById(R.id.image_no_data);
        mEditSearchBar = findViewById(R.id.edit_search);
        imageViewSearch = findViewById(R.id.image_search);
        mEditSearchBar.setTextColor(getResources().getColor(R.color.colorPrimary1));
        mEditSearchBar.setHintTextColor(getResources().getColor(R.color.colorPrimary1));

        mRecyclerView.setHasFixedSize(true);
        mLayoutManagerSearch = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManagerSearch);

        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary1);

        // A pull-to-refresh reruns the first-page search. Its reply replaces the list and sets
        // loading again.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (useDoneText) {
                    searchSuplier(doneText);
                } else {
                    searchSuplier(mEditSearchBar.getText().toString());
                }
            }
        });

        // Load the next page once the list is scrolled to its end
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so upward scrolling never triggers a page.
                if (dy > 0) {

                    visibleItemCount = mLayoutManagerSearch.getChildCount();
                    totalItemCount = mLayoutManagerSearch.getItemCount();
                    pastVisiblesItems = mLayoutManagerSearch.findFirstVisibleItemPosition();
                    if (loading) {
                        // The end is reached when the visible rows plus the rows above them cover
                        // the whole list. For example, 5 visible rows with the first at position
                        // 15 and 20 in total gives 5 + 15 = 20 ≥ 20, so a page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            if (useDoneText) {
                                searchPaganation = doneText;
                            } else {
                                searchPaganation = mEditSearchBar.getText().toString();
                            }
                            getSearchPagnation(searchPaganation);
                        }
                    }
                }
            }
        });

        mEditSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads as search action, or done action, or
                // (key down and Enter).
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Remembers the submitted text so later refreshes and pages search the same
                    // term even if the box is edited afterwards.
                    useDoneText = true;
                    doneText = v.getText().toString();
                    searchSuplier(v.getText().toString());

                    return true;
                }
                return false;
            }
        });

        imageViewSearch.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_search) {
            // An icon search goes back to using the live box text for later refreshes and pages.
            useDoneText = false;
            searchSuplier(mEditSearchBar.getText().toString());


        }
    }

    @Override
    protected void onResume() {
        // The current language is passed to ResourceUtil.changeLang before super.onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;


            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Posts {text, api_token, lang} to the supplier search URL under the searchCompany tag. The
     * parameter shadows the doneText field, and the field is not read here.
     */
    private void searchSuplier(String doneText) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("text", doneText);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));

        } catch (JSONException e) {
            e.printStackTrace();

        }

        // The JSON string goes out as the body with a UTF-8 JSON media type. A put that threw
        // above leaves its key out, and the request is still sent.
        RequestBody request_body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.suplierSearch, request_body, ActivityHelper.Tags.searchCompany, ActivityHelper.RequestType.Post, true);
    }

    private void getSearchPagnation(String doneText) {
        // Keeps the scroll gate closed until a reply re-arms it, whoever calls this.
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", doneText);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {

            e.printStackTrace();

        }

        RequestBody request_body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // With no next page URL no request goes out and loading stays false, so further scrolling
        // fetches nothing until a new first-page reply sets it true.
        if (factoryModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(this, factoryModel.getNext_page_url(), request_body, ActivityHelper.Tags.searchCompanyPag, ActivityHelper.RequestType.Post, true);
        }
    }

    /**
     * Stores the row position for the reply handler, then posts {api_token, lang, company_id}
     * under the follow tag.
     */
    public void follow(int company_id, int position) {
        this.mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("company_id", company_id);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        RequestBody request_body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.follow, request_body, ActivityHelper.Tags.follow, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Same body as follow, posted to the unfollow URL under the unFollow tag. The reply relabels
     * the row at mPosition back to follow.
     */
    public void unFollow(int company_id, int position) {
        this.mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("company_id", company_id);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        RequestBody request_body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        new WebRequestOkHttp3(this, URLS.unFollowCompany, request_body, ActivityHelper.Tags.unFollow, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(JSONObject jsonObject, ActivityHelper.Tags tag) {


        // All view work below runs inside runOnUiThread. It posts to the main thread when called
        // from another thread and runs at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A null reply changes nothing on screen but the refresh spinner, which
                    // stops.
                    if (jsonObject == null) {
                        mLoadingData.setRefreshing(false);
                        return;
                    }

                    if (tag == ActivityHelper.Tags.searchCompany) {
                        // A missing status counts as failure.
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;


                        mLoadingData.setRefreshing(false);
                        if (status) {
                            // Re-arms scroll paging for the new result set.
                            loading = true;
                            // The path is data.suppliers.data. Each missing level falls back to an
                            // empty object or array, so a bare reply parses to an empty list and
                            // shows the no-data image.
                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject("{}");
                            JSONObject suppliers = data.has("suppliers") ? data.getJSONObject("suppliers") : new JSONObject("{}");
                            JSONArray supplierArray = suppliers.has("data") ? suppliers.getJSONArray("data") : new JSONArray("[]");
                            mImageNoData.setVisibility(View.GONE);
                            searchModelArrayList = new ArrayList<>();

                            // Two parses of one reply: the whole suppliers object gives the page
                            // metadata, and its data array gives the rows.
                            factoryModel = new Gson().fromJson(suppliers.toString(), FactoryModel.class);

                            searchModelArrayList = new Gson().fromJson(supplierArray.toString(), new TypeToken<ArrayList<FactoryModel.DataBean>>() {
                            }.getType());

                            // The English image is set only for English. Other languages only make
                            // the view visible with the image it already has.
                            if (searchModelArrayList.size() == 0) {
                                if (ResourceUtil.getCurrentLanguage(SearchSuplierActivity.this).equals("en")) {
                                    mImageNoData.setVisibility(View.VISIBLE);
                                    mImageNoData.setImageResource(R.drawable.no_data_en);
                                } else {
                                    mImageNoData.setVisibility(View.VISIBLE);
                                }
                            }

                            // A new adapter is built per search, so a paging reply must follow a
                            // first-page reply for its notify to reach this adapter.
                            suplierAdapter = new SuplierAdapter(searchModelArrayList, SearchSuplierActivity.this, null, SearchSuplierActivity.this);
                            mRecyclerView.setAdapter(suplierAdapter);


                        } else {
                            // On a failed search the list is emptied with a fresh adapter and the
                            // no-data image is shown. loading is left unchanged.
                            searchModelArrayList = new ArrayList<>();
                            suplierAdapter = new SuplierAdapter(searchModelArrayList, SearchSuplierActivity.this, null, SearchSuplierActivity.this);
                            mRecyclerView.setAdapter(suplierAdapter);
                            mImageNoData.setVisibility(View.VISIBLE);

                        }
                    } else if (tag == ActivityHelper.Tags.searchCompanyPag) {
                        // Re-armed before the status check, so a failed page reply also lets the
                        // next scroll try again.
                        loading = true;
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                        if (status) {
                            JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject("{}");
                            JSONObject suppliers = data.has("suppliers") ? data.getJSONObject("suppliers") : new JSONObject("{}");
                            JSONArray supplierArray = suppliers.has("data") ? suppliers.getJSONArray("data") : new JSONArray("[]");
                            factoryModel = new Gson().fromJson(suppliers.toString(), FactoryModel.class);
                            ArrayList<FactoryModel.DataBean> searchModelArrayListPag = new Gson().fromJson(supplierArray.toString(), new TypeToken<ArrayList<FactoryModel.DataBean>>() {
                            }.getType());
                            // New rows go onto the list passed to the adapter, followed by a full
                            // data-set notify. Replacing factoryModel above moves the next page
                            // URL forward one page.
                            searchModelArrayList.addAll(searchModelArrayListPag);
                            suplierAdapter.notifyDataSetChanged();
                        } else {
                            String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(SearchSuplierActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }
                    } else if (tag == ActivityHelper.Tags.follow) {
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                        if (status) {
                            String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(SearchSuplierActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // Relabels the tapped row in place rather than reloading the list.
                            // After a follow, the label offers unfollow. A row scrolled away
                            // has no holder and is rebound from its model, whose flag the tap set.
                            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(mPosition);
                            if (viewHolder != null) {
                                MyTextView textView = viewHolder.itemView.findViewById(R.id.text_follow);
                                textView.setText(getString(R.string.un_follow));
                            } else {
                                suplierAdapter.notifyItemChanged(mPosition);
                            }
                        } else {
                            String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(SearchSuplierActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.unFollow) {
                        boolean status = jsonObject.has("status") ? jsonObject.getBoolean("status") : false;
                        if (status) {
                            String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(SearchSuplierActivity.this, msg, Toast.LENGTH_SHORT).show();

                            // Mirrors the follow branch, with the label going back to follow.
                            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(mPosition);
                            if (viewHolder != null) {
                                MyTextView textView = viewHolder.itemView.findViewById(R.id.text_follow);
                                textView.setText(getString(R.string.follow));
                            } else {
                                suplierAdapter.notifyItemChanged(mPosition);
                            }
                        } else {
                            String msg = jsonObject.has("message") ? jsonObject.getString("message") : "";
                            Toast.makeText(SearchSuplierActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or Gson error in a reply is printed and dropped. Whatever steps ran
                    // before the failure stay applied.
                    e.printStackTrace();
                }

            }
        });


    }
}
