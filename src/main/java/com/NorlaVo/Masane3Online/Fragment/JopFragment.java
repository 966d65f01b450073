/*
 * Shows one scrolling list that switches between job posts and employee entries, each loaded from
 * the server in pages and filtered by an optional city and category. Each request carries a JSON
 * body with language, token and any nonzero filter ids, and goes out through WebRequestOkHttp3
 * under a tag. Replies come back through onCallBackResult, which branches on that tag, parses with
 * org.json and Gson, and either rebuilds the adapter for a first page or appends to it for a later
 * page. isJob decides which list the radio listener, swipe refresh, scrolling and filter results
 * act on, and loading gates page requests. jopModel and employeeModel keep the last page's
 * metadata, including next_page_url, which drives the next page request.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.NorlaVo.Masane3Online.Activity.CityActivity;
import com.NorlaVo.Masane3Online.Activity.RegisterEmpActivity;
import com.NorlaVo.Masane3Online.Activity.SearchJobActivity;
import com.NorlaVo.Masane3Online.Adapter.EmployeeAdapter;
import com.NorlaVo.Masane3Online.Adapter.JopAdapter;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.Model.EmployeeModel;
import com.NorlaVo.Masane3Online.Model.JopModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseFragment;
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

public class JopFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root inflated in onCreateView; init finds every child view through it, so it must be set
     * first.
     */
    View view;
    LinearLayout laySpecalist, layCity;
    MyTextView textCity, textSpecalist;
    RecyclerView recycleJOP;
    JopAdapter jopAdapter;
    LinearLayoutManager layoutManagerJop;
    SwipeRefreshLayout mLoadingData;
    /**
     * Guards against sending overlapping page requests. It is cleared when a page is requested and
     * set back to true in the two pagination callbacks, on a new first page and on a tab switch.
     * While it is false, scrolling sends nothing.
     */
    public boolean loading = true;
    /**
     * Scroll metrics written and read inside a single onScrolled call; they hold no meaning
     * between calls.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * A filter id of 0 means no filter: the request builders then leave out city_id or category_id
     * entirely.
     */
    int cityId = 0, specalistId = 0 , mPosition;
    /**
     * Picker choices built from the City and Specalist responses, with an "all" entry at index 0
     * whose id is 0. Each successful response replaces the list, and it stays null until the first
     * one arrives.
     */
    ArrayList<CityModel> cityModelArrayList , specalistModelArrayList;
    /**
     * Metadata of the most recently received jobs page; its next_page_url is where the next page
     * is requested from.
     */
    JopModel jopModel;
    EmployeeModel employeeModel;
    /**
     * Backs employeeAdapter. A first page replaces this list object, while a later page appends to
     * it in place, so the adapter must be the one built over the current object.
     */
    ArrayList<EmployeeModel.DataBean> EmployeeModelArrayList = new ArrayList<>() ;
    /**
     * Backs jopAdapter under the same rule: replaced on a first page, appended to on later pages.
     */
    ArrayList<JopModel.DataBean> jopModelArrayList = new ArrayList<>();
    ImageView imageFabIcon;
    /**
     * Which list is showing. It starts true, and onRefresh loads jobs first.
     */
    boolean isJob = true;
    ImageView imageNoData;
    RadioButton radioButtonEmployee , radioButtonJop;
    RelativeLayout layoutRoot;

    EmployeeAdapter employeeAdapter;

    int jobcounter     = 1;
    int employeeCounter = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before init runs, because init reads every view from it.
        view = inflater.inflate(R.layout.fragment_jop, container, false);
        init();
        setHasOptionsMenu(true);
        // Sends the first requests for cities, categories and the first jobs page.
        onRefresh();
        return view;

    }

    private void init() {
        layCity = view.findViewById(R.id.lin_city);
        laySpecalist = view.findViewById(R.id.lin_sepcalist);
        imageNoData = view.findViewById(R.id.image_no_data);
        textCity = view.findViewById(R.id.text_city);
        textSpecalist = view.findViewById(R.id.text_specalist);
        recycleJOP = view.findViewById(R.id.recycle_jop);
        imageFabIcon = view.findViewById(R.id.fab_image);
        radioButtonJop = view.findViewById(R.id.radio_jop);
        layoutRoot     = view.findViewById(R.id.root);
        radioButtonEmployee = view.findViewById(R.id.radio_employee);

        // The list's size is treated as independent of its contents, so adapter changes do not
        // re-measure the RecyclerView.
        recycleJOP.setHasFixedSize(true);
        layoutManagerJop = new LinearLayoutManager(getContext());
        recycleJOP.setLayoutManager(layoutManagerJop);
        // Load the next page once the list is scrolled down to its last item
        recycleJOP.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolling can ask for another page; upward scrolls and layout
                // passes with dy of 0 are ignored.
                if (dy > 0) {

                    visibleItemCount = layoutManagerJop.getChildCount();
                    totalItemCount = layoutManagerJop.getItemCount();
                    pastVisiblesItems = layoutManagerJop.findFirstVisibleItemPosition();

                    if (loading) {
                        // The bottom has been reached when the first visible index plus the number
                        // of visible rows covers the item count. For example, with 5 rows visible
                        // starting at index 15 out of 20 items, 5 + 15 >= 20, so a page is
                        // requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request is sent, so the next scroll events cannot
                            // send the same page again while this one is in flight.
                            loading = false;

                            if (isJob){
                                getJopPagnation();
                            }else {
                                getEmployeePagnation();
                            }

                        }
                    }
                }


            }
        });
        mLoadingData = view.findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary2);
        textSpecalist.setGravity(Gravity.CENTER);
        textCity.setGravity(Gravity.CENTER);

        // The radio buttons use a font loaded from the app's assets.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font.ttf");
        radioButtonEmployee.setTypeface(tf);
        radioButtonJop.setTypeface(tf);

        layCity.setOnClickListener(this);
        laySpecalist.setOnClickListener(this);
        imageFabIcon.setOnClickListener(this);


        // With English selected, each radio button takes the background drawable that the other
        // button uses by default.
        if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")){
            radioButtonJop.setBackgroundResource(R.drawable.radio_selector_employee_ar);
            radioButtonEmployee.setBackgroundResource(R.drawable.radio_selector_jop_ar);
        }

        // Only the jobs radio button has a listener, so the employee tab is handled by the
        // unchecked branch. Both branches reset loading so paging can resume on the newly shown
        // list. Each branch reuses the cached list if it has items and fetches a first page
        // otherwise, so an empty list is fetched again on every switch.
        radioButtonJop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                loading = true;
                if (isChecked){

                    isJob = true;
                    // The floating button opens employee registration, so it is shown only on the
                    // employee tab.
                    imageFabIcon.setVisibility(View.GONE);

                        if (jopModelArrayList.size() > 0){
                            jopAdapter = new JopAdapter(jopModelArrayList, getContext(), JopFragment.this, null);
                            recycleJOP.setAdapter(jopAdapter);
                            imageNoData.setVisibility(View.GONE);
                            layoutRoot.setBackgroundColor(getResources().getColor(R.color.back));
                        }
                        else {
                            getJop();
                        }

                }
                else{

                    isJob = false;
                    imageFabIcon.setVisibility(View.VISIBLE);

                    if (EmployeeModelArrayList.size() > 0){
                        employeeAdapter = new EmployeeAdapter(EmployeeModelArrayList, getContext(), JopFragment.this, null);
                        recycleJOP.setAdapter(employeeAdapter);
                        imageNoData.setVisibility(View.GONE);
                        layoutRoot.setBackgroundColor(getResources().getColor(R.color.back));

                    }else {
                        getEmployee();
                    }

                }
            }
        });

        // A pull-to-refresh reloads the first page of whichever list is showing and both filter
        // lists. That page's callback ends the spinner.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (isJob){
                    getJop();
                }else {
                    getEmployee();
                }

               getCity();
               getSpecalist();
            }
        });

    }


    /**
     * Unlike the swipe handler, this always loads jobs, whatever isJob holds. It is called from
     * onCreateView.
     */
    @Override
    public void onRefresh() {
        getCity();
        getSpecalist();
        getJop();
        super.onRefresh();
    }

    @Override
    public void onStart() {
        // The stored language is applied before the base start runs, so text shown from here on
        // uses it.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(getActivity()), getActivity());
        super.onStart();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears any items already in the menu, so the toolbar holds only the home menu with its
        // search action.
        menu.clear();
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:

                    // Passes isJob so the search screen knows whether to search jobs or employees.
                    startActivity(new Intent(getContext(), SearchJobActivity.class).putExtra("from_job", isJob));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the first jobs page; the reply arrives in onCallBackResult under tag getJob and
     * replaces the list. For example, with cityId 3 and specalistId 0 the body holds lang,
     * api_token and city_id 3, with no category_id.
     */
    private void getJop() {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

            if (cityId != 0)
                jsonObject.put("city_id", cityId);

            if (specalistId != 0)
                jsonObject.put("category_id", specalistId);


        } catch (JSONException ex) {
            // A failed put is only printed, and the body is still sent with whatever keys were
            // added.
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getJob, requestBody, ActivityHelper.Tags.getJob, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Same body as getJop, sent to the employee endpoint; the reply arrives under tag getEmployee
     * and replaces the employee list.
     */
    private void getEmployee() {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

            if (cityId != 0)
                jsonObject.put("city_id", cityId);

            if (specalistId != 0)
                jsonObject.put("category_id", specalistId);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getEmployee, requestBody, ActivityHelper.Tags.getEmployee, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Fetches the city choices with no filter keys; the reply is parsed under tag City.
     */
    private void getCity() {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getCity, requestBody, ActivityHelper.Tags.City, ActivityHelper.RequestType.Post, false);

    }

    /**
     * Fetches the category choices from the sector endpoint; the reply is parsed under tag
     * Specalist.
     */
    private void getSpecalist() {

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSectorJob, requestBody, ActivityHelper.Tags.Specalist, ActivityHelper.RequestType.Post, false);

    }

    private void getJopPagnation() {
        // Cleared here as well as in the scroll listener, so any caller blocks further page
        // requests until the pagination callback or a new first page sets loading back to true.
        loading = false;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

            if (cityId != 0)
                jsonObject.put("city_id", cityId);

            if (specalistId != 0)
                jsonObject.put("category_id", specalistId);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // A null next_page_url means the last page is already shown, and a null jopModel that no
        // jobs page has arrived yet; either way no request is sent. jopModel comes from the most
        // recent jobs response, so paging follows whatever list getJop loaded last.
        if (jopModel != null && jopModel.getNext_page_url() != null)
            new WebRequestOkHttp3(this, jopModel.getNext_page_url(), requestBody, ActivityHelper.Tags.getJobPaganation, ActivityHelper.RequestType.Post, true);

    }
    /**
     * Employee counterpart of getJopPagnation: it sends the same filter body to the next_page_url
     * of the last employee page received.
     */
    private void getEmployeePagnation() {
        loading = false;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));

            if (cityId != 0)
                jsonObject.put("city_id", cityId);

            if (specalistId != 0)
                jsonObject.put("category_id", specalistId);


        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // If there is no employee page or no next page, nothing is sent and loading stays false.
        // Scrolling then requests nothing until a tab switch or a new first employee page sets it
        // back to true.
        if (employeeModel != null && employeeModel.getNext_page_url() != null)
            new WebRequestOkHttp3(this, employeeModel.getNext_page_url(), requestBody, ActivityHelper.Tags.getEmployeePaganation, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Both filter rows open CityActivity as a picker, with the current choices, request code 1 for
     * cities and 2 for categories; the pick comes back in onActivityResult. If the matching
     * response has not arrived yet, the list extra is null.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lin_city:
                startActivityForResult(new Intent(getContext(), CityActivity.class).putExtra("CityListExtra", cityModelArrayList)
                        .putExtra("from_city", true).putExtra("type", 2), 1);

                break;
            case R.id.lin_sepcalist:
                startActivityForResult(new Intent(getContext(), CityActivity.class).putExtra("CityListExtra", specalistModelArrayList)
                        .putExtra("from_city", false).putExtra("type", 2), 2);

                break;

            case R.id.fab_image:
                startActivity(new Intent(getContext(), RegisterEmpActivity.class));

                break;

        }
    }

    /**
     * Receives every reply sent through WebRequestOkHttp3 from this fragment and branches on the
     * tag it was sent with. First-page tags replace the list and adapter, pagination tags append
     * to the current list, and City and Specalist rebuild the picker choices.
     */
    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        try {
            // The work is posted to the UI thread because the branches update views and adapters.
            // If the fragment has no activity, the outer catch takes the exception.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // A null response changes nothing but ends the refresh spinner of a job or
                        // employee list.
                        if (model == null) {
                            if (tag == ActivityHelper.Tags.getJob || tag == ActivityHelper.Tags.getEmployee)
                                mLoadingData.setRefreshing(false);
                            return;
                        }

                        // A missing status counts as false, so a reply without it leaves the
                        // previous city list in place.
                        if (tag == ActivityHelper.Tags.City) {

                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {

                                cityModelArrayList = new ArrayList<>();

                                // Missing data or cities keys give an empty array, and the list
                                // then holds only the "all" entry.
                                JSONObject objectData = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray cities = objectData.has("cities") ? objectData.getJSONArray("cities") : new JSONArray("[]");

                                // The "all" entry has id 0 and starts selected, so picking
                                // position 0 clears the city filter.
                                cityModelArrayList.add(new CityModel(0, getString(R.string.all), true));

                                for (int i = 0; i < cities.length(); i++) {
                                    cityModelArrayList.add(new CityModel(cities.getJSONObject(i), false));

                                }

                            }

                        } else if (tag == ActivityHelper.Tags.Specalist) {

                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {

                                // Built the same way as the city list, from the categories array.
                                specalistModelArrayList = new ArrayList<>();

                                JSONObject objectData = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray categories = objectData.has("categories") ? objectData.getJSONArray("categories") : new JSONArray("[]");

                                specalistModelArrayList.add(new CityModel(0, getString(R.string.all), true));

                                for (int i = 0; i < categories.length(); i++) {
                                    specalistModelArrayList.add(new CityModel(categories.getJSONObject(i), false));

                                }

                            }

                        } else if (tag == ActivityHelper.Tags.getJob) {

                            // The spinner is stopped whatever the response.
                            mLoadingData.setRefreshing(false);
                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {

                                // A new first page allows paging again, even if a pagination
                                // request left loading false.
                                loading = true;
                                layoutRoot.setBackgroundColor(getResources().getColor(R.color.back));
                                JSONObject objectData = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");

                                JSONObject joData = objectData.has("jobs") ? objectData.getJSONObject("jobs") : new JSONObject("{}");

                                JSONArray joDataArray = joData.has("data") ? joData.getJSONArray("data") : new JSONArray("[]");

                                imageNoData.setVisibility(View.GONE);

                                jopModelArrayList = new ArrayList<>();
                                // The jobs object is kept whole for its paging fields, and its
                                // data array becomes the rows.
                                jopModel = new Gson().fromJson(joData.toString(), JopModel.class);
                                jopModelArrayList = new Gson().fromJson(joDataArray.toString(), new TypeToken<ArrayList<JopModel.DataBean>>(){}.getType());

                                // An empty first page switches the background to white and shows
                                // the no-data image. In English the English image is set, and
                                // otherwise the image already in the layout is shown.
                                if (jopModelArrayList.size() == 0){
                                      layoutRoot.setBackgroundColor(getResources().getColor(R.color.white));
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")){
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    }else {
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }

                                }
                                // The adapter is rebuilt over the new list object, so later
                                // pagination appends reach what is on screen.
                                jopAdapter = new JopAdapter(jopModelArrayList, getContext(), JopFragment.this, null);
                                recycleJOP.setAdapter(jopAdapter);

                            }else {
                                // On failure the server's message is shown; without a message the
                                // toast is empty, and the list is left as it was.
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } else if (tag == ActivityHelper.Tags.getJobPaganation) {

                            // Set before the status check, so even a failed page lets a later
                            // scroll try again.
                            loading = true;
                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {

                                JSONObject objectData = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject joData = objectData.has("jobs") ? objectData.getJSONObject("jobs") : new JSONObject("{}");
                                JSONArray joDataArray = joData.has("data") ? joData.getJSONArray("data") : new JSONArray("[]");

                                // Replacing jopModel moves next_page_url forward, so the next
                                // scroll asks for the following page.
                                jopModel = new Gson().fromJson(joData.toString(), JopModel.class);
                                ArrayList<JopModel.DataBean> datePaganation = new Gson().fromJson(joDataArray.toString(), new TypeToken<ArrayList<JopModel.DataBean>>(){}.getType());

                                // Appends in place and tells the adapter, which works because
                                // jopAdapter was built over this same list. For example, 10 rows
                                // plus a page of 10 gives 20 rows.
                                jopModelArrayList.addAll(datePaganation);
                                jopAdapter.notifyDataSetChanged();

                            }else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } else if (tag == ActivityHelper.Tags.getEmployee) {

                            // Mirrors the getJob branch, reading the employees object in place of
                            // jobs.
                            mLoadingData.setRefreshing(false);
                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {

                                loading = true;
                                layoutRoot.setBackgroundColor(getResources().getColor(R.color.back));

                                JSONObject objectData = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");

                                JSONObject employees = objectData.has("employees") ? objectData.getJSONObject("employees") : new JSONObject("{}");

                                JSONArray employeeDataArray = employees.has("data") ? employees.getJSONArray("data") : new JSONArray("[]");

                                imageNoData.setVisibility(View.GONE);

                                // The list object is replaced here, so the adapter is rebuilt over
                                // it.
                                EmployeeModelArrayList = new ArrayList<>();
                                employeeModel = new Gson().fromJson(employees.toString(), EmployeeModel.class);
                                EmployeeModelArrayList = new Gson().fromJson(employeeDataArray.toString(), new TypeToken<ArrayList<EmployeeModel.DataBean>>(){}.getType());

                                if (EmployeeModelArrayList.size() == 0){
                                    layoutRoot.setBackgroundColor(getResources().getColor(R.color.white));
                                    if (ResourceUtil.getCurrentLanguage(getContext()).equals("en")){
                                        imageNoData.setVisibility(View.VISIBLE);
                                        imageNoData.setImageResource(R.drawable.no_data_en);
                                    }else {
                                        imageNoData.setVisibility(View.VISIBLE);
                                    }

                                }
                                employeeAdapter = new EmployeeAdapter(EmployeeModelArrayList, getContext(), JopFragment.this, null);
                                recycleJOP.setAdapter(employeeAdapter);

                            }else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        } else if (tag == ActivityHelper.Tags.getEmployeePaganation) {

                            // Mirrors the jobs pagination branch: it re-allows paging first, then
                            // appends the employees page to the current list.
                            loading = true;

                            boolean status = model.has("status") ? model.getBoolean("status") : false;

                            if (status) {

                                JSONObject objectData = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONObject employees = objectData.has("employees") ? objectData.getJSONObject("employees") : new JSONObject("{}");
                                JSONArray employeeDataArray = employees.has("data") ? employees.getJSONArray("data") : new JSONArray("[]");

                                employeeModel = new Gson().fromJson(employees.toString(), EmployeeModel.class);
                                ArrayList<EmployeeModel.DataBean> dateEmployeePaganation = new Gson().fromJson(employeeDataArray.toString(), new TypeToken<ArrayList<EmployeeModel.DataBean>>(){}.getType());

                                EmployeeModelArrayList.addAll(dateEmployeePaganation);
                                employeeAdapter.notifyDataSetChanged();

                            }else {
                                String msg = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            }

                        }


                    } catch (Exception ex) {
                        // Any parse or type error is printed; UI changes made before the error
                        // stay applied.
                        ex.printStackTrace();
                    }


                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Applies a pick from CityActivity: request code 1 sets the city filter and 2 sets the
     * category filter. A result other than RESULT_OK changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        try {

            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 1){

                if (resultCode == Activity.RESULT_OK) {
                    // The id becomes the filter for every later request; 0 (the "all" entry)
                    // removes the filter.
                    cityId = data.getExtras().getInt("id");
                    int pos = data.getExtras().getInt("position");

                    // Only the picked position stays marked, so the picker opens with it selected
                    // next time.
                    for (int i = 0; i < cityModelArrayList.size(); i++) {
                        cityModelArrayList.get(i).setSelected(false);
                    }

                    cityModelArrayList.get(pos).setSelected(true);

                    // Position 0 is the "all" entry, so the label goes back to the default city
                    // text.
                    if (pos != 0)
                        textCity.setText(data.getExtras().getString("name"));
                    else
                        textCity.setText(getString(R.string.city));

                      // Only the list on screen is reloaded with the new filter. The other list's
                      // cached rows keep their old filter until it is refreshed or empty on a tab
                      // switch.
                      if (isJob){
                          getJop();
                      }else {
                          getEmployee();
                      }

                }
            }else if (requestCode == 2){

                if (resultCode == Activity.RESULT_OK) {
                    specalistId = data.getExtras().getInt("id");
                    int pos = data.getExtras().getInt("position");

                    for (int i = 0; i < specalistModelArrayList.size(); i++) {
                        specalistModelArrayList.get(i).setSelected(false);
                    }

                    // Marks the picked category the same way as the city, through its position in
                    // the list.
                    specalistModelArrayList.get(pos).setSelected(true);

                    if (pos != 0)
                        textSpecalist.setText(data.getExtras().getString("name"));
                    else
                        textSpecalist.setText(getString(R.string.specalist));

                    // Reloads the visible list's first page under the new category filter.
                    if (isJob){
                        getJop();
                    }else {
                        getEmployee();
                    }
                }

            }


        } catch (Exception ex) {
            // An error here, such as a null list or missing extras, is printed, and the filter may
            // already be partly changed.
            ex.printStackTrace();
        }
    }
}
