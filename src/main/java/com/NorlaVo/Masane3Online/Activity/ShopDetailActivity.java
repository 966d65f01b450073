/*
 * Shows one product's detail screen and keeps the caller informed of its cart state. It reads the
 * product id and title from the launching intent, posts a product-info request, and fills the
 * screen from the reply: text fields, a main image, an auto-advancing gallery pager and a
 * horizontal list of similar products. The cart button, the like and unlike methods and the
 * two-argument cart methods each post their own request with a distinct tag. All replies come back
 * through onCallBackResult, which branches on that tag to update the button label or one list
 * row's icon. On back it returns the cart flag and the list position to the caller.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Adapter.BannerAdapter;
import com.NorlaVo.Masane3Online.Adapter.SimProductAdapter;
import com.NorlaVo.Masane3Online.Model.ShopDetailModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart label and the company row both use this activity as their click listener, so both taps
 * arrive in the one onClick and are told apart by view id.
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    Toolbar toolbar;
    MyTextView mTextToolTile;
    /**
     * Product id from the "id" intent extra (0 if absent), sent as product_id by getInfo; the cart
     * calls send the id from the reply instead.
     */
    int shopId;
    ImageView imageFactory;
    MyTextView textName, textDescrption, textPrice, textCart, textSim, textFactoryName, textTime;
    /**
     * Stays null until a productInfo reply with status true is parsed; onClick, onBackPressed and
     * butDataToViews all depend on it.
     */
    ShopDetailModel shopDetailModel;
    /**
     * Built anew from each productInfo reply and handed straight to a new SimProductAdapter.
     */
    ArrayList<ShopDetailModel.SimilarProductsBean> similarProductsArrayList;
    SimProductAdapter simProductAdapter;
    BannerAdapter bannerAdapter;
    /**
     * Gallery image URLs taken from the model's images; its size becomes NUM_PAGES and it backs
     * the BannerAdapter.
     */
    ArrayList<String> imageStringArrayList = new ArrayList<>();
    /**
     * Row position stored by the most recent like, unLike or two-argument cart call; it is a
     * single slot, so each reply updates whichever row was stored last.
     */
    int mPosition;

    ViewPager viewPager;
    CirclePageIndicator circlePageIndicator;
    /**
     * Static, so the value is shared across instances; it holds the index the next timer tick will
     * show, and the page listener and the tick both change it.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Drives the gallery's auto-advance; cancelled before a new one is made and again in
     * onDestroy.
     */
    Timer swipeTimer;

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout linCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the views are inflated
        // with it.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        // Views are bound before onRefresh starts the request, so the reply handler always finds
        // them set.
        init();
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar was just called with the toolbar, so the action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The back-arrow drawable depends on the language: "en" gets one, any other code gets the
        // other.
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);

        // Clears the default title so only the custom toolbar_title view shows the "name" extra.
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(getIntent().getStringExtra("name"));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        shopId = getIntent().getIntExtra("id", 0);

        imageFactory = findViewById(R.id.image_factory);
        textName = findViewById(R.id.text_name);
        textDescrption = findViewById(R.id.text_descrption);
        textPrice = findViewById(R.id.text_price);
        textCart = findViewById(R.id.text_cart);
        textSim = findViewById(R.id.text_simlaiar);
        textFactoryName = findViewById(R.id.text_factory_name);

        viewPager = findViewById(R.id.pager);
        circlePageIndicator = findViewById(R.id.indicator);
        recyclerView = findViewById(R.id.sim_product);
        linCompany = findViewById(R.id.lin_factory);
        textTime = findViewById(R.id.text_time);
        // The list is horizontal and does not take part in nested scrolling with its parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        textCart.setGravity(Gravity.CENTER);
        // For "ar", the pager and its indicator are turned 180 degrees about the Y axis, mirroring
        // them horizontally.
        if (ResourceUtil.getCurrentLanguage(this).equals("ar")) {
            viewPager.setRotationY(180);
            circlePageIndicator.setRotationY(180);
        }

        // The gallery height is set to two thirds of the screen width, for example width 1080
        // gives height 720, a 3:2 frame; the height is written into the pager's own layout params
        // object.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = (int) (width / 1.5);

        textCart.setOnClickListener(this);
        linCompany.setOnClickListener(this);
        // The OR keeps the existing paint flags and only adds underlining to the similar-products
        // heading.
        textSim.setPaintFlags(textSim.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        // The stored language is passed to ResourceUtil.changeLang each time the screen resumes,
        // before the base onResume runs.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Nothing to open until a successful product reply has filled shopDetailModel.
        if (shopDetailModel == null)
            return;
        switch (v.getId()) {
            case R.id.text_cart:
                if (SharedPrefManager.getInstance(this).isLoggedIn()) {
                    // The local has_cart flag is flipped right after the request is sent, without
                    // waiting for the reply; the reply handler only changes the button label.
                    if (shopDetailModel.isHas_cart()) {
                        removeCart();
                        shopDetailModel.setHas_cart(false);
                    } else {
                        addCart();
                        shopDetailModel.setHas_cart(true);
                    }
                } else {
                    // Users who are not logged in get the login alert and no request is sent.
                    ResourceUtil.showAlertLogin(this);
                }
                break;
            case R.id.lin_factory:
                // A company_type of "0" opens the factory screen and any other value opens the
                // supplier screen; both receive the company name and id.
                if (shopDetailModel.getCompany_type().equals("0")) {
                    startActivity(new Intent(this, FactoryDetailActivity.class).putExtra("name", shopDetailModel.getCompany_name())
                            .putExtra("id", shopDetailModel.getCompany_id()));
                } else {
                    startActivity(new Intent(this, SuplierDetailActivity.class).putExtra("name", shopDetailModel.getCompany_name())
                            .putExtra("id", shopDetailModel.getCompany_id()));
                }

                break;
        }
    }

    @Override
    public void onRefresh() {
        // The product request is started before the base refresh runs.
        getInfo();
        super.onRefresh();
    }

    /**
     * Builds a JSON body of token, language and product id, posts it to the product-info endpoint
     * and tags it productInfo, which is the tag onCallBackResult matches to fill the screen.
     */
    public void getInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", shopId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is sent as a UTF-8 JSON body; each request method in this class builds its
        // body the same way.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.productInfo, requestBody, ActivityHelper.Tags.productInfo, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Sends the id from the parsed reply, not shopId; the productInfo reply (tag addCart) only
     * relabels the main cart button.
     */
    public void addCart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", shopDetailModel.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.addCart, requestBody, ActivityHelper.Tags.addCart, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Mirror of addCart for removal; its reply, tagged removeCart, sets the label back to the add
     * text.
     */
    public void removeCart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", shopDetailModel.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.removeCart, requestBody, ActivityHelper.Tags.removeCart, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Stores the row position first so the likeProduct reply can find that row and show the liked
     * icon.
     */
    public void like(int id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.likeProduct, requestBody, ActivityHelper.Tags.likeProduct, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Same flow as like, but the unLikeProduct reply sets the row's icon to the grey star.
     */
    public void unLike(int id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.unLikeProduct, requestBody, ActivityHelper.Tags.unLikeProduct, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Overload for list rows: the getCart tag sends the reply to the branch that changes the row's
     * cart icon, not the main button.
     */
    public void addCart(int id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.addCart, requestBody, ActivityHelper.Tags.getCart, ActivityHelper.RequestType.Post, true);
    }

    /**
     * Removal overload for list rows; its getCartPaganation tag selects the branch that greys the
     * row's cart icon.
     */
    public void removeCart(int id, int position) {
        mPosition = position;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("product_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.removeCart, requestBody, ActivityHelper.Tags.getCartPaganation, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // The cart menu item opens the cart screen only for logged-in users, otherwise it shows
        // the login alert.
        switch (id) {
            case R.id.action_cart:
                if (SharedPrefManager.getInstance(this).isLoggedIn()) {
                    startActivity(new Intent(this, CartActivity.class));
                } else {
                    ResourceUtil.showAlertLogin(this);
                }

                return true;

            default:
                // The toolbar's home arrow goes through onBackPressed, so the result intent is set
                // here too.
                if (id == android.R.id.home) {
                    onBackPressed();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // All handling runs on the main thread, because view updates must happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is dropped without any message.
                    if (model == null)
                        return;
                    // Each branch reads "status" first; a reply without it counts as a failure and
                    // shows its "message", or an empty text.
                    if (tag == ActivityHelper.Tags.productInfo) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            JSONObject jsonObject;
                            // Missing "data", "products" or "similar_products" fall back to empty
                            // values, so parsing still completes; a status-true reply with no data
                            // yields a model parsed from "{}" and an empty list.
                            if (model.has("data")) {
                                jsonObject = model.getJSONObject("data");
                            } else {
                                jsonObject = new JSONObject("{}");
                            }
                            JSONObject products;
                            if (jsonObject.has("products")) {
                                products = jsonObject.getJSONObject("products");
                            } else {
                                products = new JSONObject("{}");
                            }
                            JSONArray jsonArray;
                            if (products.has("similar_products")) {
                                jsonArray = products.getJSONArray("similar_products");
                            } else {
                                jsonArray = new JSONArray("[]");
                            }

                            // Gson maps the whole products object, similar products included, onto
                            // the model, which then backs every view and click.
                            shopDetailModel = new Gson().fromJson(products.toString(), ShopDetailModel.class);//parse whole data

                            similarProductsArrayList = new ArrayList<>();
                            // The similar list is parsed on its own from the same array so it can
                            // be handed to the adapter.
                            similarProductsArrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ShopDetailModel.SimilarProductsBean>>() {
                            }.getType());


                            // With no similar products only the heading is hidden; otherwise a new
                            // adapter is created with this activity as both context and callback.
                            if (similarProductsArrayList.size() == 0) {
                                textSim.setVisibility(View.GONE);
                            } else {
                                textSim.setVisibility(View.VISIBLE);
                                simProductAdapter = new SimProductAdapter(similarProductsArrayList, ShopDetailActivity.this, ShopDetailActivity.this);
                                recyclerView.setAdapter(simProductAdapter);
                            }


                            // Runs only after shopDetailModel is set above.
                            butDataToViews();
                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.addCart) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            String message;
                            if (model.has("message"))
                                message = model.getString("message");
                            else
                                message = "";
                            Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                            // Only the label follows a successful reply; a failure leaves the
                            // has_cart flag as already flipped in onClick.
                            textCart.setText(getString(R.string.remove_cart));

                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.removeCart) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            String message;
                            if (model.has("message"))
                                message = model.getString("message");
                            else
                                message = "";
                            Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                            textCart.setText(getString(R.string.add_cart));

                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    }else if (tag == ActivityHelper.Tags.likeProduct) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            String message;
                            if (model.has("message"))
                                message = model.getString("message");
                            else
                                message = "";
                            Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                            // The row's view holder at mPosition is found and its favourite icon
                            // is changed in place, without rebinding the adapter.
                            ImageView imageFav = recyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_fav);

                            imageFav.setImageResource(R.drawable.ic_like);

                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.unLikeProduct) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            String message;
                            if (model.has("message"))
                                message = model.getString("message");
                            else
                                message = "";
                            Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                            ImageView imageFav = recyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_fav);

                            imageFav.setImageResource(R.drawable.ic_star_gray);

                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.getCart) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            String message;
                            if (model.has("message"))
                                message = model.getString("message");
                            else
                                message = "";
                            Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                            ImageView cartImage = recyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_cart);

                            cartImage.setImageResource(R.drawable.ic_shopping_cart);

                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.getCartPaganation) {
                        boolean status;
                        if (model.has("status"))
                            status = model.getBoolean("status");
                        else
                            status = false;

                        if (status) {
                            String message;
                            if (model.has("message"))
                                message = model.getString("message");
                            else
                                message = "";
                            Toast.makeText(ShopDetailActivity.this, message, Toast.LENGTH_SHORT).show();

                            ImageView cartImage = recyclerView.findViewHolderForAdapterPosition(mPosition).itemView.findViewById(R.id.image_cart);
                            cartImage.setImageResource(R.drawable.ic_shopping_grey);
                        } else {
                            String error;
                            if (model.has("message"))
                                error = model.getString("message");
                            else
                                error = "";
                            Toast.makeText(ShopDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Copies the parsed model into the views and sets up the gallery; shopDetailModel must already
     * be non-null.
     */
    private void butDataToViews() {
        // The main image loads only when a URL is present; fit waits until the view is measured
        // and centerInside scales the image to fit without cropping.
        if (shopDetailModel.getImage() != null)
            Picasso.with(this).load(shopDetailModel.getImage()).
                    fit().centerInside().into(imageFactory);

        textName.setText(shopDetailModel.getName());
        textDescrption.setText(shopDetailModel.getDesc());
        textFactoryName.setText(shopDetailModel.getCompany_name());
        // The price is joined between two string resources, for example price 50 gives the price
        // label, then "50", then the currency label.
        textPrice.setText(getString(R.string.price) + shopDetailModel.getPrice() + getString(R.string.eg));

        // With no time value the row is hidden; otherwise the number sits between the "pre" and
        // "day" strings.
        if (shopDetailModel.getTime() != null) {
            textTime.setText(getString(R.string.pre) + shopDetailModel.getTime() + getString(R.string.day));
        } else {
            textTime.setVisibility(View.GONE);
        }

        if (shopDetailModel.isHas_cart())
            textCart.setText(getString(R.string.remove_cart));
        else
            textCart.setText(getString(R.string.add_cart));

        // The URL list is rebuilt on every load, so a refresh replaces the gallery instead of
        // appending to it.
        imageStringArrayList = new ArrayList<>();
        ArrayList<ShopDetailModel.ImagesBean> imagesBeans = shopDetailModel.getImages();
        for (int i = 0; i < imagesBeans.size(); i++) {
            imageStringArrayList.add(imagesBeans.get(i).getImage());
        }

        // An empty gallery hides the pager and indicator and starts no timer; otherwise a new
        // adapter is set and initIndicator starts the auto-advance.
        if (imageStringArrayList.size() == 0) {
            viewPager.setVisibility(View.GONE);
            circlePageIndicator.setVisibility(View.GONE);
        } else {
            bannerAdapter = new BannerAdapter(ShopDetailActivity.this, imageStringArrayList);
            viewPager.setAdapter(bannerAdapter);

            initIndicator();
        }


    }

    /**
     * Links the indicator to the pager, sizes its dots and starts the timer that moves the pager
     * every 3 seconds.
     */
    private void initIndicator() {
        circlePageIndicator.setViewPager(viewPager);
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        circlePageIndicator.setRadius(4 * density);

        NUM_PAGES = imageStringArrayList.size();

// Auto start of viewpager
        final Handler handler = new Handler();
        // Wraps the index to 0 once it reaches NUM_PAGES; with 3 images, successive ticks show
        // pages 0, 1, 2 and then 0 again.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // Jumps without animation and then advances the stored index by one.
                viewPager.setCurrentItem(currentPage++, false);
            }
        };
        // The Timer fires on its own thread, so each tick is handed to the Handler, which was
        // created on the main thread, to move the pager. The first tick comes after 3 s, then one
        // every 3 s. A timer from an earlier load is cancelled first.
        if (swipeTimer != null)
            swipeTimer.cancel();
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // The listener is set through the indicator, which is tied to this pager by
            // setViewPager above.
            @Override
            public void onPageSelected(int position) {
                // A page selection, whether from a swipe or from the timer, stores the page after
                // it as the index the next tick will show.
                currentPage = position + 1;

            }

            // Not used; the interface requires the method.
            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            // Not used; the interface requires the method.
            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so none are posted to the handler once the screen is destroyed.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The caller receives the cart flag and the "position" extra it sent in (0 if absent), so
        // it can update that entry.
        Intent intent = new Intent();
        // Nothing to open until a successful product reply has filled shopDetailModel.
        intent.putExtra("is_cart", shopDetailModel != null && shopDetailModel.isHas_cart());
        intent.putExtra("position", getIntent().getIntExtra("position",0));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
