/*
 * Shows an order summary before payment: delivery details come from the extras of the starting
 * Intent, while products and totals come from the cart endpoint. onCreate calls init and then
 * onRefresh, which sends the orderInfo request; onCallBackResult parses the reply with Gson into a
 * CartModel for the totals and a list of ProductsBean for the RecyclerView, then butDataToViews
 * fills the text fields. Continue passes the address extras to PaymentActivity under new keys, and
 * a RESULT_OK from it under request code 1 is handed back to this screen's caller before it
 * closes. The change-address link simply goes back.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Adapter.OrderDetailAdapter;
import com.NorlaVo.Masane3Online.Model.CartModel;
import com.NorlaVo.Masane3Online.Model.OrderDetailModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyButton;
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

public class VerifyOrderActivity extends BaseActivity implements View.OnClickListener{
    MyTextView textOrderAddresse,textOrderCountry,textOrderRegion,textOrderMobile,textOrderName,
            textOrderSum,textOrderDelivery,textOrderAll,textChangeAdd;
    MyButton btnCon;
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    OrderDetailAdapter orderDetailAdapter;
    ArrayList<OrderDetailModel.ProductsBean> productsBeanArrayList;
    /**
     * Holds the parsed cart totals; butDataToViews reads it, so it must be assigned before that
     * call or the getters hit null.
     */
    CartModel orderDetailModel;
    MyTextView mTextToolTile;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the layout is inflated.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_order);
        init();
        // init must run first, because the reply handler writes into mRecyclerView and the text
        // views.
        onRefresh();
    }



    private void init() {
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if(ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        }else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        mTextToolTile=findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.ver_order);
        // The toolbar colour is set in code to match the theme chosen in onCreate.
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));
        textOrderAddresse=findViewById(R.id.text_addresse);
        btnCon=findViewById(R.id.btn_continue);
        textOrderName=findViewById(R.id.text_name);
        textOrderCountry=findViewById(R.id.text_country);
        textOrderRegion=findViewById(R.id.text_region);
        textOrderMobile=findViewById(R.id.text_mobile);
        textOrderSum=findViewById(R.id.text_order_total);
        textOrderDelivery=findViewById(R.id.text_order_delivery);
        textOrderAll=findViewById(R.id.text_order_all);
        textChangeAdd=findViewById(R.id.text_change_Address);
        mRecyclerView=findViewById(R.id.recrycle_detail);
        // The list size does not drive the RecyclerView's own size, so it can skip re-measuring
        // when items change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        textChangeAdd.setOnClickListener(this);
        btnCon.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);
        super.onResume();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        if(id==android.R.id.home){
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRefresh() {
        // Every refresh sends a new cart request, and each reply rebuilds the list.
        getInfo();
        super.onRefresh();
    }

    public void getInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only token and language are sent; no cart or order id goes in the body.
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The reply comes back in onCallBackResult, which matches on the orderInfo tag.
        new WebRequestOkHttp3(this, URLS.getCart, body
                , ActivityHelper.Tags.orderInfo, ActivityHelper.RequestType.Post, true);
    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(model==null)
                        return;
                    if (tag==ActivityHelper.Tags.orderInfo) {
                        boolean statusSrv = false;
                        if (model.has("status"))
                            statusSrv = model.getBoolean("status");
                        if (statusSrv) {
                            JSONObject data;
                            JSONArray products;
                            if(model.has("data"))
                                data=model.getJSONObject("data");
                            else {
                                // A missing data object becomes empty, so Gson builds a CartModel
                                // with default fields.
                                data=new JSONObject("{}");
                            }
                            if(data.has("products"))
                                products=data.getJSONArray("products");
                            else {
                                // A missing products array becomes empty, which gives an adapter
                                // with no rows rather than an error.
                                products=new JSONArray("[]");
                            }
                            // Gson fills only the fields CartModel declares and ignores the other
                            // keys in data.
                            orderDetailModel=new Gson().fromJson(data.toString(),CartModel.class);
                            productsBeanArrayList=new ArrayList<>();
                            // The TypeToken keeps the element type, which a plain class literal
                            // would lose for a generic ArrayList.
                            productsBeanArrayList=new Gson().fromJson(products.toString(), new TypeToken<ArrayList<OrderDetailModel.ProductsBean>>() {}.getType());
                            // A new adapter is built on every successful reply, replacing the old
                            // list in full.
                            orderDetailAdapter= new OrderDetailAdapter(productsBeanArrayList,VerifyOrderActivity.this);
                            mRecyclerView.setAdapter(orderDetailAdapter);
                            // Runs only after orderDetailModel is set a few lines above.
                            butDataToViews();
                        } else {
                            String msg = "";
                            if(model.has("message"))
                                msg = model.getString("message");
                            Toast.makeText(VerifyOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void butDataToViews() {
        // The caller must supply the extras name, add, country, region and mobile; a missing one
        // gives null from getStringExtra.
        textOrderName.setText(getIntent().getStringExtra("name"));
        textOrderAddresse.setText(getIntent().getStringExtra("add"));
        textOrderCountry.setText(getIntent().getStringExtra("country"));
        textOrderRegion.setText(getIntent().getStringExtra("region"));
        textOrderMobile.setText(getIntent().getStringExtra("mobile"));
        // Each amount is joined straight to the R.string.eg text with no separator, so a total of
        // 150 shows as 150 followed directly by that string.
        textOrderAll.setText(orderDetailModel.getTotal()+getString(R.string.eg));
        textOrderSum.setText(orderDetailModel.getSum()+getString(R.string.eg));
        textOrderDelivery.setText(orderDetailModel.getDelivery()+getString(R.string.eg));
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.text_change_Address:
                // Going back returns to the screen that supplied the address extras, where it can
                // be edited.
                onBackPressed();
                break;
            case R.id.btn_continue:
                // The same extras go out under new keys: add becomes street, country becomes city,
                // region becomes place, and mobile becomes phone.
                startActivityForResult(new Intent(this,PaymentActivity.class).
                        putExtra("name",getIntent().getStringExtra("name")).
                        putExtra("street",getIntent().getStringExtra("add")).
                        putExtra("city",getIntent().getStringExtra("country")).
                        putExtra("place",getIntent().getStringExtra("region")).
                        putExtra("phone",getIntent().getStringExtra("mobile")),1
                        );

                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                // Passes only RESULT_OK up with an empty Intent, so a completed payment closes
                // this screen and its caller hears of it too.
                setResult(RESULT_OK,new Intent());
                onBackPressed();

            }
        }
    }
}
