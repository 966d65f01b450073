/*
 * Runs a search screen that queries either jobs or employees, chosen once by the "from_job" intent
 * extra, and shows the results in a single RecyclerView. A search starts from the keyboard action
 * or the search icon and posts a JSON body holding the text, the token and the language. The reply
 * comes back through onCallBackResult, which replaces the list for a first-page tag and appends to
 * it for a pagination tag. Scrolling to the end of the list asks for the next page from the
 * next_page_url kept from the last parsed reply, and the loading flag decides whether that request
 * may go out. Emptying the search box swaps in an empty adapter and shows the no-data image.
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

import com.NorlaVo.Masane3Online.Adapter.EmployeeAdapter;
import com.NorlaVo.Masane3Online.Adapter.JopAdapter;
import com.NorlaVo.Masane3Online.Model.EmployeeModel;
import com.NorlaVo.Masane3Online.Model.JopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper.Tags;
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

public class SearchJobActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    JopAdapter jopAdapter;
    EmployeeAdapter employeeAdapter;
    /**
     * Page metadata parsed from the "jobs" object of the latest successful job reply, either a
     * first page or a later page. Its next_page_url is the address the next job page is fetched
     * from.
     */
    JopModel jopModel;
    EmployeeModel employeeModel;
    /**
     * Backing list handed to JopAdapter. A first-page reply replaces it with a new list and a new
     * adapter; a page reply appends to it in place and redraws.
     */
    ArrayList<JopModel.DataBean> jopModelArrayList ;
    ArrayList<EmployeeModel.DataBean> EmployeeModelArrayList ;
    LinearLayoutManager mLayoutManagerSearch;
    ImageView mImageNoData ;
    MyEditText mEditSearchBar ;
    ImageView imageViewSearch ;

    /**
     * Read once in init. True sends every search, page fetch and empty-box reset to the job
     * endpoints and adapter, false to the employee ones.
     */
    boolean isJob ;
    /**
     * Gate for the scroll listener: a next-page request is sent only while this is true. It starts
     * true.
     */
    public  boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Text captured when the keyboard action fired. While useDoneText is true, later pages are
     * requested with it, so they match the submitted query even if the box has been edited since.
     */
    String doneText ;
    String searchPaganation ;
    /**
     * Set to true by the keyboard action and to false by the search icon. When false, pagination
     * reads whatever the box holds at scroll time.
     */
    boolean useDoneText = false ;
    int counter = 1 ;
    int mPosition ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // The theme is set before super.onCreate so that it applies to the layout inflated next.
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        onRefresh();

    }


    private void init (){

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // A language of "en" gets the English back arrow; any other language gets the Arabic one.
        if (ResourceUtil.getCurrentLanguage(this).equals("en")){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        }else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }

        setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
        // Defaults to false when the extra is absent, so the screen then searches employees.
        isJob=getIntent().getBooleanExtra("from_job",false);
        mRecyclerView = findViewById(R.id.mrecycle_search);
        mImageNoData = findViewById(R.id.image_no_data);
        mEditSearchBar = findViewById(R.id.edit_search);
        mEditSearchBar.setTextColor(getResources().getColor(R.color.colorPrimary2));
        mEditSearchBar.setHintTextColor(getResources().getColor(R.color.colorPrimary2));
        imageViewSearch = findViewById(R.id.image_search);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManagerSearch =new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManagerSearch);

        mEditSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only an emptied box is acted on: typing alone never searches. The reset shows
                // the no-data image but leaves loading, the models and doneText untouched.
                if (String.valueOf(editable).isEmpty())
                {
                    if (isJob){
                        jopModelArrayList = new ArrayList<>();
                        jopAdapter=new JopAdapter(jopModelArrayList, SearchJobActivity.this,null, SearchJobActivity.this);
                        mRecyclerView.setAdapter(jopAdapter);
                        mImageNoData.setVisibility(View.VISIBLE);
                    }
                    else {
                        EmployeeModelArrayList = new ArrayList<>();
                        employeeAdapter=new EmployeeAdapter(EmployeeModelArrayList,SearchJobActivity.this,null,SearchJobActivity.this);
                        mRecyclerView.setAdapter(employeeAdapter);
                        mImageNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls are checked, so scrolling up never triggers a page fetch.
                if (dy > 0) {
                    visibleItemCount = mLayoutManagerSearch.getChildCount();
                    totalItemCount = mLayoutManagerSearch.getItemCount();
                    pastVisiblesItems = mLayoutManagerSearch.findFirstVisibleItemPosition();
                    if (loading) {
                        // Fires once the last item is on screen. For example, with 5 visible
                        // children, the first visible at position 15 and 20 items in total, 5 + 15
                        // = 20 >= 20 requests the next page.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events don't send the
                            // same page again. The pagination branches of onCallBackResult and
                            // a new search's first page set it back to true.
                            loading = false;

                            if (useDoneText){
                                searchPaganation = doneText;
                            }else {
                                searchPaganation =  mEditSearchBar.getText().toString();
                            }

                            if (isJob){
                                getSearchJobPagnation(searchPaganation);
                            }else {
                                getSearchEmployeePagnation(searchPaganation);
                            }
                        }
                    }

                }

            }
        });

        mEditSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the Done or Search IME action, or a hardware Enter key-down. The event
                // is null for plain IME actions, so it is checked before it is read.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_SEARCH)|| ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    useDoneText =true ;
                    doneText = v.getText().toString();
                    if (isJob){
                        searchJob(doneText);
                    }else {
                        searchEmployee(doneText);
                    }


                    // Returning true marks the action as handled.
                    return true;
                }
                return false;
            }
        });

        imageViewSearch.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
         // Only the search icon is handled. It clears useDoneText, so later pages use the box text
         // as it is at scroll time.
         switch (view.getId()){
             case R.id.image_search:
                 useDoneText =false ;
                 if (isJob){
                     searchJob(mEditSearchBar.getText().toString());
                 }else {
                     searchEmployee(mEditSearchBar.getText().toString());
                 }

         }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        // The stored language is reapplied before super.onResume each time the screen returns to
        // the foreground.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);
        super.onResume();
    }


    /**
     * Posts {text, api_token, lang} to URLS.searchJob under Tags.getJob, which the first branch of
     * onCallBackResult matches. A JSONException from put is only printed, and the body is still
     * sent with whatever keys were added.
     */
    private void searchJob(String query) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", query);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.searchJob, body, Tags.getJob, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Builds the same body as searchJob but posts it to the stored next_page_url under
     * Tags.getJobPaganation, so the reply is appended to the list rather than replacing it.
     */
    private void getSearchJobPagnation(String serachText) {

        loading =false ;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("text", serachText);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // next_page_url comes from the last page or search response parsed into jopModel. When it
        // is null no request is sent and loading stays false, so further scrolling fetches
        // nothing until a new search's first page arrives.
        if (jopModel.getNext_page_url()!= null){

            new WebRequestOkHttp3(this, jopModel.getNext_page_url(), body,Tags.getJobPaganation, ActivityHelper.RequestType.Post, true);
        }


    }


    /**
     * Mirrors searchJob for employees: posts to URLS.searchEmployee under Tags.getEmployee.
     */
    private void searchEmployee(String query) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", query);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.searchEmployee, body, Tags.getEmployee, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Mirrors getSearchJobPagnation, using employeeModel's next_page_url and
     * Tags.getEmployeePaganation.
     */
    private void  getSearchEmployeePagnation(String serachText) {
        loading =false ;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("text", serachText);
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // As with jobs, a null next_page_url sends nothing and leaves loading false.
        if (employeeModel.getNext_page_url()!= null){
            new WebRequestOkHttp3(this, employeeModel.getNext_page_url(), body,Tags.getEmployeePaganation, ActivityHelper.RequestType.Post, true);
        }




    }


    @Override
    public void onCallBackResult(final JSONObject model, final Tags tag) {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {

                    try {

                        boolean status ;
                        String message = "" ;

                        // A null reply changes nothing, and loading keeps its current value.
                        if (model == null) return;

                     if (tag == Tags.getJob){
                         // A reply without "status" is treated as a failure.
                         if (model.has("status")) {
                             status = model.getBoolean("status");
                         } else {
                             status = false;
                         }

                         if (status) {
                             // Only a successful first page sets loading back to true. A failed
                             // search leaves it as it was.
                             loading = true;

                             JSONObject data;
                             // Missing "data", "jobs" or inner "data" keys fall back to empty
                             // JSON. A successful reply with no list therefore ends in an empty
                             // list and the no-data image rather than an exception.
                             if (model.has("data")){
                                 data = model.getJSONObject("data");
                             }else {
                                 data = new JSONObject ("{}");
                             }

                             // jop
                             JSONObject jops;
                             if (data.has("jobs")){
                                 jops = data.getJSONObject("jobs");
                             }else {
                                 jops = new JSONObject ("{}");
                             }

                             JSONArray JsonJopArray;
                             if (jops.has("data"))
                             {
                                 JsonJopArray = jops.getJSONArray("data");

                             } else {
                                 JsonJopArray = new JSONArray("[]");
                             }

                             mImageNoData.setVisibility(View.GONE);
                             jopModelArrayList = new ArrayList<>();
                             // The whole "jobs" object goes into jopModel so that next_page_url is
                             // kept; the items are parsed separately from its "data" array.
                             jopModel  = (new Gson().fromJson(jops.toString(), JopModel.class));
                             jopModelArrayList =  (new Gson().fromJson(JsonJopArray.toString(), new TypeToken<ArrayList<JopModel.DataBean>>() {}.getType()));
                             // An empty result shows the no-data image. Only "en" also sets the
                             // English drawable; other languages keep whatever image the view
                             // already holds.
                             if (jopModelArrayList.size() == 0) {
                                 if (ResourceUtil.getCurrentLanguage(SearchJobActivity.this).equals("en")){
                                     mImageNoData.setVisibility(View.VISIBLE);
                                     mImageNoData.setImageResource(R.drawable.no_data_en);
                                 }else {
                                     mImageNoData.setVisibility(View.VISIBLE);

                                 }


                             }
                             // A new adapter is created because the list object itself was
                             // replaced, so the old adapter no longer refers to it.
                             jopAdapter=new JopAdapter(jopModelArrayList, SearchJobActivity.this,null, SearchJobActivity.this);
                             mRecyclerView.setAdapter(jopAdapter);
                         } else {

                             if (model.has("message")) message = model.getString("message");
                             Toast.makeText(SearchJobActivity.this, message, Toast.LENGTH_SHORT).show();

                         }

                     }


                     else if (tag == Tags.getJobPaganation){
                         // Set before the status check, so a failed page reply also re-enables
                         // scroll fetching.
                         loading = true;
                         if (model.has("status")) {
                             status = model.getBoolean("status");
                         } else {
                             status = false;
                         }

                         if (status) {

                             JSONObject data;
                             if (model.has("data")){
                                 data = model.getJSONObject("data");
                             }else {
                                 data = new JSONObject ("{}");
                             }

                             // jop
                             JSONObject jops;
                             if (data.has("jobs")){
                                 jops = data.getJSONObject("jobs");
                             }else {
                                 jops = new JSONObject ("{}");
                             }

                             JSONArray JsonJopArray;
                             if (jops.has("data"))
                             {
                                 JsonJopArray = jops.getJSONArray("data");

                             } else {
                                 JsonJopArray = new JSONArray("[]");
                             }
                             // jopModel is replaced with this page's metadata, so the next scroll
                             // follows this page's next_page_url.
                             jopModel  = (new Gson().fromJson(jops.toString(), JopModel.class));
                             ArrayList<JopModel.DataBean> paganationList  =  (new Gson().fromJson(JsonJopArray.toString(), new TypeToken<ArrayList<JopModel.DataBean>>() {}.getType()));
                             // The new items are appended to the list the current adapter holds,
                             // then notifyDataSetChanged redraws the whole list.
                             jopModelArrayList.addAll(paganationList);
                             jopAdapter.notifyDataSetChanged();
                         } else {

                             if (model.has("message")) message = model.getString("message");
                             Toast.makeText(SearchJobActivity.this, message, Toast.LENGTH_SHORT).show();

                         }



                     }

                  else if (tag == Tags.getEmployee){
                         // Same flow as the job first page, but reading data.employees into
                         // employeeModel and EmployeeAdapter.
                         if (model.has("status")) {
                             status = model.getBoolean("status");
                         } else {
                             status = false;
                         }

                         if (status) {
                             // Pagination is re-enabled only on success, as in the job branch.
                             loading = true;

                             JSONObject data;
                             if (model.has("data")){
                                 data = model.getJSONObject("data");
                             }else {
                                 data = new JSONObject ("{}");
                             }

                             // employees
                             JSONObject employees;
                             if (data.has("employees")){
                                 employees = data.getJSONObject("employees");
                             }else {
                                 employees = new JSONObject ("{}");
                             }

                             JSONArray employeesJsonArray;
                             if (employees.has("data"))
                             {
                                 employeesJsonArray = employees.getJSONArray("data");

                             } else {
                                 employeesJsonArray = new JSONArray("[]");
                             }

                            mImageNoData.setVisibility(View.GONE);
                             EmployeeModelArrayList = new ArrayList<>();
                             // Keeps the employees object, including next_page_url, for
                             // getSearchEmployeePagnation.
                             employeeModel  = (new Gson().fromJson(employees.toString(), EmployeeModel.class));
                             EmployeeModelArrayList =  (new Gson().fromJson(employeesJsonArray.toString(), new TypeToken<ArrayList<EmployeeModel.DataBean>>() {}.getType()));
                             if (EmployeeModelArrayList.size() == 0) {
                                 if (ResourceUtil.getCurrentLanguage(SearchJobActivity.this).equals("en")){
                                     mImageNoData.setVisibility(View.VISIBLE);
                                     mImageNoData.setImageResource(R.drawable.no_data_en);
                                 }else {
                                     mImageNoData.setVisibility(View.VISIBLE);
                                 }


                             }
                             employeeAdapter=new EmployeeAdapter(EmployeeModelArrayList, SearchJobActivity.this,null, SearchJobActivity.this);
                             mRecyclerView.setAdapter(employeeAdapter);

                         } else {

                             if (model.has("message")) message = model.getString("message");
                             Toast.makeText(SearchJobActivity.this, message, Toast.LENGTH_SHORT).show();

                         }


                     }else if (tag == Tags.getEmployeePaganation) {
                         // As with job pages, loading comes back on whether or not this page
                         // succeeded.
                         loading = true;
                         if (model.has("status")) {
                             status = model.getBoolean("status");
                         } else {
                             status = false;
                         }

                         if (status) {

                             JSONObject data;
                             if (model.has("data")){
                                 data = model.getJSONObject("data");
                             }else {
                                 data = new JSONObject ("{}");
                             }

                             // employees
                             JSONObject employees;
                             if (data.has("employees")){
                                 employees = data.getJSONObject("employees");
                             }else {
                                 employees = new JSONObject ("{}");
                             }

                             JSONArray paganationJsonArray;
                             if (employees.has("data"))
                             {
                                 paganationJsonArray = employees.getJSONArray("data");

                             } else {
                                 paganationJsonArray = new JSONArray("[]");
                             }

                             // The next employee page will be fetched from this page's
                             // next_page_url.
                             employeeModel  = (new Gson().fromJson(employees.toString(), EmployeeModel.class));

                             ArrayList<EmployeeModel.DataBean> paganationList   =  (new Gson().fromJson(paganationJsonArray.toString(), new TypeToken<ArrayList<EmployeeModel.DataBean>>() {}.getType()));
                             // Appended in place to the list held by the current employee adapter.
                             EmployeeModelArrayList.addAll(paganationList);
                             employeeAdapter.notifyDataSetChanged();

                         } else {

                             if (model.has("message")) message = model.getString("message");
                             Toast.makeText(SearchJobActivity.this, message, Toast.LENGTH_SHORT).show();

                         }


                     }



                    } catch (Exception e) {
                        // Covers JSON errors such as a non-boolean "status" or a "data" value of
                        // the wrong type. The reply is dropped after the point of failure.
                        e.printStackTrace();
                    }

                    }

            });


        } catch (Exception e) {
            // Catches failures in posting the runnable itself, not errors that happen inside it.
            e.printStackTrace();
        }
    }

}
