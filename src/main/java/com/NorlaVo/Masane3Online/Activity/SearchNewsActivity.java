/*
 * Searches news or info items on a server and shows the results in a paged list. The search runs
 * when the keyboard action is pressed, the search icon is tapped or the list is pulled to refresh.
 * Each search posts the text, the API token and the language as JSON, to a first-page URL picked
 * by the from_news extra. Responses come back through onCallBackResult, tagged factoryNews for a
 * first page that replaces the list, or factoryNewsPag for a next page that is appended. Scrolling
 * to the end asks for the next page from newsModel's next_page_url, gated by the loading flag.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.NorlaVo.Masane3Online.Adapter.NewsFactoryAdapter;
import com.NorlaVo.Masane3Online.Model.NewsFactoryModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCallBackResult overrides a BaseActivity method and handles the tagged responses to the
 * requests built below; OnClickListener is used only for the search icon.
 */
public class SearchNewsActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    //Factory News
    NewsFactoryModel newsModel;
    NewsFactoryAdapter newsFactoryAdapter;
    /**
     * Shared with the current adapter: a first-page response replaces both list and adapter, while
     * a next-page response appends to this list in place.
     */
    ArrayList<NewsFactoryModel.DataBean> newsModelArrayList;
    LinearLayoutManager mLayoutManagerSearch;
    RecyclerView mRecyclerView;
    /**
     * Scratch values, refreshed on each downward scroll to test whether the last item is on
     * screen.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Paging gate. It is cleared when a next-page request is triggered and set again when a
     * factoryNewsPag or a new first-page response arrives, so at most one page request is in
     * flight.
     */
    public boolean loading = true;
    ImageView mImageNoData ,imageViewSearch;
    int mPosition;
    //News Search
    String searchPaganation;
    MyEditText mEditSearchBar;
    SwipeRefreshLayout mLoadingData;

    /**
     * Read once from the from_news extra, default false; true selects URLS.searchNews for the
     * first page, false selects URLS.searchInfo.
     */
    boolean isNews;
    /**
     * When true, paging and refresh reuse doneText, the text captured at the last keyboard submit,
     * instead of the current box contents; tapping the search icon sets it back to false.
     */
    boolean useDoneText=false;
    String doneText;
    int counter = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the layout is inflated.
        setTheme(R.style.AppTheme3);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow follows the app language: en gets ic_back_en and every other language
        // gets ic_back_ar.
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary3));
        isNews = getIntent().getBooleanExtra("from_news", false);
        mRecyclerView = findViewById(R.id.mrecycle_search);
        mImageNoData = findViewById(R.id.image_no_data);
        mEditSearchBar = findViewById(R.id.edit_search);
        imageViewSearch = findViewById(R.id.image_search);
        mEditSearchBar.setTextColor(getResources().getColor(R.color.colorPrimary3));
        mEditSearchBar.setHintTextColor(getResources().getColor(R.color.colorPrimary3));
        mRecyclerView.setHasFixedSize(true);
        mLayoutManagerSearch = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManagerSearch);

        mEditSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box empties the screen with a new empty adapter and shows the
                // no-data image; no request is sent.
                if(String.valueOf(s).isEmpty()){
                    newsModelArrayList = new ArrayList<>();
                    newsFactoryAdapter = new NewsFactoryAdapter(newsModelArrayList, SearchNewsActivity.this, 2);
                    mRecyclerView.setAdapter(newsFactoryAdapter);
                    mImageNoData.setVisibility(View.VISIBLE);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so dy of zero or less is
                // ignored.
                if (dy > 0) {
                    //check for scroll down
                    visibleItemCount = mLayoutManagerSearch.getChildCount();
                    totalItemCount = mLayoutManagerSearch.getItemCount();
                    pastVisiblesItems = mLayoutManagerSearch.findFirstVisibleItemPosition();

                    if (loading) {
                        // Example: 10 items loaded, 5 on screen and the first visible at position
                        // 5 gives 5 + 5 >= 10, so the next page is requested; with the first
                        // visible at 4 the sum is 9 and nothing happens.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            if (useDoneText)
                                searchPaganation=doneText;
                            else
                                searchPaganation = mEditSearchBar.getText().toString();

                            // Both branches post to newsModel's next_page_url; news and info
                            // differ only in their first-page URL.
                            if (isNews)
                                getSearchNewsPagnation(searchPaganation);
                            else
                                getSearchInfoPagnation(searchPaganation);
                        }
                    }
                }
            }
        });

        mEditSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the search or done IME action, or a hardware Enter key-down; && binds
                // tighter than ||, so the null check on event guards only the key test.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                        event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // The submitted text is kept so that later paging and refresh use it even if
                    // the box is edited afterwards.
                    useDoneText = true;
                    doneText = v.getText().toString();
                    if (isNews)
                        searchNews(v.getText().toString());
                    else
                        searchInfo(v.getText().toString());

                    // Returning true consumes the action; other actions fall through to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });

        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary3);
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh repeats a first-page search with the same text rule as paging; the
                // spinner is stopped when the factoryNews response arrives.
                if (useDoneText)
                    if (isNews)
                        searchNews(doneText);
                    else
                        searchInfo(doneText);
                else
                    if (isNews)
                        searchNews(mEditSearchBar.getText().toString());
                    else
                        searchInfo(mEditSearchBar.getText().toString());
            }
        });

        imageViewSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A search from the icon clears useDoneText, so paging and refresh follow the live text
        // from then on.
        if (v.getId() == R.id.image_search) {
            useDoneText = false;
            if (isNews)
                searchNews(mEditSearchBar.getText().toString());
            else
                searchInfo(mEditSearchBar.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        // Applies the stored language on every resume, before super.onResume.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the same text, token and language to the next_page_url from the last parsed response.
     * When that URL is null, nothing is sent and loading stays false until a new first page
     * arrives.
     */
    private void getSearchNewsPagnation(String text) {

        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        if (newsModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(this, newsModel.getNext_page_url(), requestBody,
                    ActivityHelper.Tags.factoryNewsPag, ActivityHelper.RequestType.Post, true);
        }
    }

    /**
     * Posts text, token and language to URLS.searchNews with the factoryNews tag, so the response
     * replaces the list. A JSONException is only logged, and the body is still sent with whatever
     * fields were added before it.
     */
    private void searchNews(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.searchNews, requestBody,
                ActivityHelper.Tags.factoryNews, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Works the same way as getSearchNewsPagnation: it posts to newsModel's next_page_url under
     * the factoryNewsPag tag, so info results page through the same handler and model as news.
     */
    private void getSearchInfoPagnation(String text) {
        loading = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        if (newsModel.getNext_page_url() != null) {
            new WebRequestOkHttp3(this, newsModel.getNext_page_url(), requestBody,
                    ActivityHelper.Tags.factoryNewsPag, ActivityHelper.RequestType.Post, true);
        }
    }

    /**
     * Differs from searchNews only in the URL; it uses the same factoryNews tag, so both searches
     * share one response path.
     */
    private void searchInfo(String text) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.searchInfo, requestBody,
                ActivityHelper.Tags.factoryNews, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (model != null) {
                            //NewsFactory Responce
                            if (tag == ActivityHelper.Tags.factoryNews) {
                                mLoadingData.setRefreshing(false);
                                // A missing status counts as failure.
                                boolean NewsFactoryStatus = model.has("status") ? model.getBoolean("status") : false;
                                if (NewsFactoryStatus) {
                                    // A successful first page reopens the paging gate.
                                    loading = true;

                                    // Missing data, news or news.data keys fall back to an empty
                                    // object or array, which ends in an empty list and the no-data
                                    // image rather than an exception.
                                    JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                    JSONObject newsFacObject = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                                    JSONArray newsFacArray = newsFacObject.has("data") ? newsFacObject.getJSONArray("data") : new JSONArray("[]");
                                    mImageNoData.setVisibility(View.GONE);
                                    newsModelArrayList = new ArrayList<>();

                                    // Parsing the news object resets next_page_url to the one
                                    // given with this first page.
                                    newsModel = new Gson().fromJson(newsFacObject.toString(), NewsFactoryModel.class);
                                    newsModelArrayList = new Gson().fromJson(newsFacArray.toString(), new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                    }.getType());
                                    // Only the en branch sets the no_data_en drawable; other
                                    // languages show whatever image the view already holds.
                                    if (newsModelArrayList.size() == 0) {
                                        if (ResourceUtil.getCurrentLanguage(SearchNewsActivity.this).equals("en")) {
                                            mImageNoData.setVisibility(View.VISIBLE);
                                            mImageNoData.setImageResource(R.drawable.no_data_en);
                                        } else
                                            mImageNoData.setVisibility(View.VISIBLE);
                                    }
                                    // A new adapter is created for each first page, so the adapter
                                    // and newsModelArrayList refer to the same list that later
                                    // pages append to.
                                    newsFactoryAdapter = new NewsFactoryAdapter(newsModelArrayList, SearchNewsActivity.this, 2);
                                    mRecyclerView.setAdapter(newsFactoryAdapter);
                                } else {
                                    // On failure the server message is shown, or an empty toast if
                                    // none is given; the loading flag is left as it was.
                                    String message = model.has("message") ? model.getString("message") : "";
                                    Toast.makeText(SearchNewsActivity.this, message
                                            , Toast.LENGTH_SHORT).show();
                                }
                            } else if (tag == ActivityHelper.Tags.factoryNewsPag) {
                                // Set before the status check, so even a failed page reopens
                                // paging and the next scroll to the end tries again.
                                loading = true;
                                boolean FactoryNewsOldStatus = model.has("status") ? model.getBoolean("status") : false;
                                if (FactoryNewsOldStatus) {
                                    JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                    JSONObject newsObject = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                                    JSONArray newsFacOldArray = newsObject.has("data") ? newsObject.getJSONArray("data") : new JSONArray("[]");
                                    // Overwriting newsModel moves next_page_url forward. On the
                                    // last page it becomes null and paging stops until a new
                                    // search.
                                    newsModel = new Gson().fromJson(newsObject.toString(), NewsFactoryModel.class);
                                    ArrayList<NewsFactoryModel.DataBean> dataBeanArrayList = new Gson().fromJson(newsFacOldArray.toString(), new TypeToken<ArrayList<NewsFactoryModel.DataBean>>() {
                                    }.getType());
                                    // Appends to the list that the current adapter already holds,
                                    // then notifyDataSetChanged redraws it.
                                    newsModelArrayList.addAll(dataBeanArrayList);
                                    newsFactoryAdapter.notifyDataSetChanged();
                                } else {
                                    String message = model.has("message") ? model.getString("message") : "";
                                    Toast.makeText(SearchNewsActivity.this, message
                                            , Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
