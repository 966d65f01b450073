/*
 * Runs a screen that searches companies by text, loads further pages as the list is scrolled, and
 * lets the user follow or unfollow a listed company. A search from the keyboard action, the search
 * icon or pull-to-refresh goes through searchFactory, which posts a JSON body tagged
 * searchCompany. Scrolling to the end goes through getSearchPagnation, which posts to the
 * next-page URL tagged searchCompanyPag. Every response arrives in onCallBackResult, which
 * branches on the tag. The branches share factoryModel, searchModelArrayList, loading and
 * mPosition, and paging needs a successful first-page response first, because getSearchPagnation
 * reads factoryModel.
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

import com.NorlaVo.Masane3Online.Adapter.FactoryAdapter;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the search icon; the tagged server responses come in through
 * the onCallBackResult override declared in a supertype.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{

    Toolbar toolbar;
    RecyclerView mRecyclerView;
    MyEditText mEditSearchBar;
    /**
     * mImageNoData is shown when a first-page search returns no rows or a false status.
     */
    ImageView imageViewSearch,mImageNoData;
    FactoryAdapter factoryAdapter;
    /**
     * Holds the last parsed "factories" object, whose next-page URL drives paging; it stays null
     * until the first successful search response.
     */
    FactoryModel factoryModel;
    /**
     * Backs the current adapter: a first-page response builds a new list and adapter, while a
     * next-page response appends to this same list object so notifyDataSetChanged on the existing
     * adapter shows the new rows.
     */
    ArrayList<FactoryModel.DataBean> searchModelArrayList;
    LinearLayoutManager mLayoutManagerSearch;

    // pagination state
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Paging gate. It is cleared as soon as a next-page request starts and set again when a
     * searchCompanyPag or a new first-page response arrives, so a fast scroll cannot send the same
     * page twice.
     */
    public boolean loading = true;
    /**
     * Search text sent with the next-page request, taken by the same rule as refresh: the captured
     * doneText or the live field text.
     */
    String searchPaganation;
    /**
     * Adapter position of the row whose follow or unfollow request was sent last; only one is
     * kept, so a newer tap replaces it before an older response arrives.
     */
    int mPosition;

    SwipeRefreshLayout mLoadingData;
    /**
     * After a keyboard search, useDoneText is true and doneText holds the text captured at that
     * moment, so refresh and paging reuse it even if the field is edited later; the search icon
     * sets it back to false.
     */
    boolean useDoneText = false;
    String doneText;
    int counter =1 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        onRefresh();
    }

    private void init(){

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Only the language code "en" gets the en back arrow; every other language gets the other
        // drawable.
        if(ResourceUtil.getCurrentLanguage(this).equals("en")){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        }else{

            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);

        }
        setTitle("");

        mRecyclerView = findViewById(R.id.mrecycle_search);
        mImageNoData = findViewById(R.id.image_no_data);
        mEditSearchBar = findViewById(R.id.edit_search);
        imageViewSearch = findViewById(R.id.image_search);

        mRecyclerView.setHasFixedSize(true);
        // The scroll listener below reads child counts and positions from this same layout
        // manager, so it must stay the RecyclerView's manager.
        mLayoutManagerSearch = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManagerSearch);


        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reruns the first-page search, choosing its text the same way paging
        // does, and the spinner is stopped in the searchCompany branch of the callback.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (useDoneText){

                    searchFactory(doneText);
                }else {

                    searchFactory(mEditSearchBar.getText().toString());
                }

            }
        });

        // load the next page when scrolled to the end of the list
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls are checked, so upward scrolling never triggers a page
                // load.
                if (dy > 0) {

                    visibleItemCount = mLayoutManagerSearch.getChildCount();
                    totalItemCount = mLayoutManagerSearch.getItemCount();
                    pastVisiblesItems = mLayoutManagerSearch.findFirstVisibleItemPosition();

                    if (loading) {

                        // For example, 5 rows on screen with the first visible at position 15 and
                        // 20 rows in total gives 5 + 15 = 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {

                                // The gate is closed before the request goes out, so further
                                // scroll events while it is pending do nothing.
                                loading = false;
                                if (useDoneText){
                                    searchPaganation = doneText;
                                }else {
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

                // Accepts the soft keyboard's Done or Search action, or a hardware Enter key-down;
                // event is null for soft keyboard actions, so it is checked before use.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))) {

                    useDoneText = true;
                    doneText = v.getText().toString();
                    searchFactory(doneText);
                    // Returning true consumes the action, so the keyboard does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });


        imageViewSearch.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // The stored language is applied before super.onResume.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.image_search:

                // The icon searches the current field text and stops refresh and paging from using
                // an earlier captured keyboard text.
                useDoneText = false;
                searchFactory(mEditSearchBar.getText().toString());

                break;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:

                // The toolbar's up arrow behaves exactly like the back button.
                onBackPressed();
                return true;

            default:


        }
        return super.onOptionsItemSelected(item);


    }

    private void searchFactory(String searchWord){

        String url = URLS.searchCompany;

        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("text", searchWord);
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));

        }catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is a UTF-8 JSON object with text, api_token and lang; getSearchPagnation builds
        // the same body.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        // Constructing WebRequestOkHttp3 starts the request, and its response comes back to
        // onCallBackResult under the searchCompany tag.
        new WebRequestOkHttp3(this, url, body, ActivityHelper.Tags.searchCompany, ActivityHelper.RequestType.Post, true);

    }

    private void getSearchPagnation(String searchWord){

        // Closes the paging gate again inside the method as well as in the scroll listener, so a
        // call from anywhere blocks overlapping page requests.
        loading = false;

        String url ;

        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("text", searchWord);
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));

        }catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        // The URL comes from the last parsed response; when it is null no request is sent, and
        // loading stays false until a new successful first-page search sets it true.
        if(factoryModel.getNext_page_url() != null) {

            url = factoryModel.getNext_page_url();
            new WebRequestOkHttp3(this, url, body, ActivityHelper.Tags.searchCompanyPag, ActivityHelper.RequestType.Post, true);

        }

    }

    //follow factory
    public void follow(int companyId, int position){

        // The position is stored before the request because the response carries no row index and
        // the callback needs this to update the right row.
        mPosition = position;

        String url = URLS.follow;

        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));
            // The server identifies the company by company_id; the search text is not sent here.
            jsonObject.put("company_id", companyId);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        new WebRequestOkHttp3(this,url, body,ActivityHelper.Tags.follow, ActivityHelper.RequestType.Post, true);

    }

    // Un follow factory
    public void unFollow(int companyId, int position){

        mPosition = position;

        String url = URLS.unFollowCompany;

        JSONObject jsonObject = new JSONObject();

        try{
            jsonObject.put("api_token",ResourceUtil.getToken(this));
            jsonObject.put("lang",ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("company_id", companyId);

        }catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());

        // The unFollow tag makes the callback set the row's label back to the follow text.
        new WebRequestOkHttp3(this, url, body, ActivityHelper.Tags.unFollow, ActivityHelper.RequestType.Post, true);

    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        // The callback updates views, so all of its work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try{

                    // A null response only stops the refresh spinner; the list and the loading
                    // gate are left unchanged.
                    if(model == null) {
                        mLoadingData.setRefreshing(false);
                        return;
                    }

                    if(tag == ActivityHelper.Tags.searchCompany){

                        boolean status = false;
                        // A missing status key counts as failure.
                        if(model.has("status")){
                            status = model.getBoolean("status");
                        }

                        // The spinner is stopped whether the search succeeded or failed.
                        mLoadingData.setRefreshing(false);
                        if(status){

                            // Only a successful first page reopens the paging gate; the failure
                            // branch below leaves it as it was.
                            loading = true;
                            JSONObject dataObj;
                            // Each missing level (data, factories, data) is replaced by an empty
                            // object or array, so a response lacking any of them ends with an
                            // empty list and the no-data image.
                            if(model.has("data")){
                                dataObj = model.getJSONObject("data");
                            }else{
                                dataObj = new JSONObject("{}");
                            }

                            JSONObject factoriesObj;
                            if(dataObj.has("factories")){
                                factoriesObj = dataObj.getJSONObject("factories");
                            }else{
                                factoriesObj = new JSONObject("{}");
                            }

                            JSONArray dataArray;

                            if(factoriesObj.has("data")){
                                dataArray = factoriesObj.getJSONArray("data");
                            }else{
                                dataArray = new JSONArray("[]");
                            }
                            mImageNoData.setVisibility(View.GONE);
                            searchModelArrayList = new ArrayList<>();
                            // factoryModel is parsed from the whole factories object to get the
                            // next-page URL, while the rows are parsed separately with a TypeToken
                            // because the list type is generic.
                            factoryModel = new Gson().fromJson(factoriesObj.toString(),FactoryModel.class);
                            Type type = new TypeToken<ArrayList<FactoryModel.DataBean>>(){}.getType();
                            searchModelArrayList = new Gson().fromJson(dataArray.toString(), type);


                            // For "en" the no-data image is also given the en drawable; other
                            // languages show the image without changing its resource.
                            if(searchModelArrayList.size()==0){
                                if(ResourceUtil.getCurrentLanguage(SearchActivity.this).equals("en")){

                                    mImageNoData.setVisibility(View.VISIBLE);
                                    mImageNoData.setImageResource(R.drawable.no_data_en);


                                }else{

                                    mImageNoData.setVisibility(View.VISIBLE);


                                }

                            }
                            factoryAdapter = new FactoryAdapter(searchModelArrayList, SearchActivity.this, null, SearchActivity.this);
                            mRecyclerView.setAdapter(factoryAdapter);

                        }else{

                            // On a false status the list is cleared through a new empty adapter
                            // and the no-data image is shown.
                            searchModelArrayList = new ArrayList<>();
                            factoryAdapter = new FactoryAdapter(searchModelArrayList, SearchActivity.this, null, SearchActivity.this);
                            mRecyclerView.setAdapter(factoryAdapter);
                            mImageNoData.setVisibility(View.VISIBLE);

                        }

                    }else if(tag == ActivityHelper.Tags.searchCompanyPag){
                        // The gate reopens as soon as any page response arrives, whatever its
                        // status, so the next scroll to the end can try again.
                        loading = true;
                        boolean status = false;
                        if(model.has("status")){
                            status = model.getBoolean("status");
                        }

                        if(status){


                            JSONObject dataObj;
                            if(model.has("data")){
                                dataObj = model.getJSONObject("data");
                            }else{
                                dataObj = new JSONObject("{}");
                            }

                            JSONObject factoriesObj;
                            if(dataObj.has("factories")){
                                factoriesObj = dataObj.getJSONObject("factories");
                            }else{
                                factoriesObj = new JSONObject("{}");
                            }

                            JSONArray dataArray;

                            if(factoriesObj.has("data")){
                                dataArray = factoriesObj.getJSONArray("data");
                            }else{
                                dataArray = new JSONArray("[]");
                            }

                            // Replacing factoryModel moves paging forward: a page 2 response
                            // carries the page 3 URL, which the next scroll to the end uses.
                            factoryModel = new Gson().fromJson(factoriesObj.toString(),FactoryModel.class);
                            Type type = new TypeToken<ArrayList<FactoryModel.DataBean>>(){}.getType();
                            ArrayList<FactoryModel.DataBean> searchModelArrayListPag = new Gson().fromJson(dataArray.toString(), type);

                            // Rows are appended to the list the current adapter already holds, so
                            // no new adapter is created and the scroll position is kept.
                            searchModelArrayList.addAll(searchModelArrayListPag);

                            factoryAdapter.notifyDataSetChanged();

                        }else{

                            String message = "";
                            if(model.has("message")){
                                message = model.getString("message");
                            }
                            // A failed page shows the server message, or an empty toast when there
                            // is no message key.
                            Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();

                        }

                    } else if (tag == ActivityHelper.Tags.follow){
                        boolean status = false;
                        if(model.has("status")){
                            status = model.getBoolean("status");
                        }
                        // On success the tapped row's label changes to the unfollow text, directly
                        // on the visible holder or through a rebind.
                        if(status){

                            String message = "";
                            if(model.has("message")){
                                message = model.getString("message");
                            }
                            Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                            // findViewHolderForAdapterPosition returns null for a row that is not
                            // laid out. That row is rebound from its model, whose flag the tap
                            // set.
                            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mPosition);
                            if (holder != null) {
                                MyTextView textFollow = holder.itemView.findViewById(R.id.text_follow);
                                textFollow.setText(getString(R.string.un_follow));
                            } else {
                                factoryAdapter.notifyItemChanged(mPosition);
                            }

                        }else{
                            String message = "";
                            if(model.has("message")){
                                message = model.getString("message");
                            }
                            // On failure only the server message is shown and the row keeps its
                            // current label.
                            Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();

                        }

                    }else if(tag == ActivityHelper.Tags.unFollow){
                        boolean status = false;
                        if(model.has("status")){
                            status = model.getBoolean("status");
                        }
                        if(status){

                            String message = "";
                            if(model.has("message")){
                                message = model.getString("message");
                            }
                            Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();
                            // Same lookup as in the follow branch, but the label is set back to
                            // the follow text.
                            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mPosition);
                            if (holder != null) {
                                MyTextView textFollow = holder.itemView.findViewById(R.id.text_follow);
                                textFollow.setText(getString(R.string.follow));
                            } else {
                                factoryAdapter.notifyItemChanged(mPosition);
                            }

                        }else{
                            String message = "";
                            if(model.has("message")){
                                message = model.getString("message");
                            }
                            Toast.makeText(SearchActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }
}
