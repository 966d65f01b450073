/*
 * Shows one supplier's profile, loaded from the server either by numeric id or by slug, and
 * handles the profile's contact, jobs, products and follow actions. onAttach stores the host as an
 * OnDataPass, onCreateView reads the arguments, binds views in init and calls onRefresh, which
 * posts the info request. Responses come back into onCallBackResult, which parses the supplier
 * with Gson into factoryInfoModel and hands it to butDataToViews. That method fills the views and
 * writes companyId, share_link and the toolbar title into the host. Follow state is kept in
 * factoryInfoModel and reported to the host through dataPasser after every local change.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CompanyProudctActivity;
import com.NorlaVo.Masane3Online.Activity.JobActivity;
import com.NorlaVo.Masane3Online.Activity.SuplierDetailActivity;
import com.NorlaVo.Masane3Online.Adapter.SuggestionAdapter;
import com.NorlaVo.Masane3Online.Model.FactoryInfoModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.BaseFragment;
import com.NorlaVo.Masane3Online.utilities.OnDataPass;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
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

public class AboutSuplierFragment extends BaseFragment implements View.OnClickListener {

     ImageView imageFactory;
     MyTextView textName;
    MyTextView textFollow;
     MyTextView textCity;
     MyTextView textType;
     MyTextView textDescrption;
     MyTextView textContact;
     MyTextView textTitle;
     MyTextView ceo_txt;
     MyTextView genral_manger_txt;
     MyTextView sales_manger_txt;
     MyTextView activities_descrption;
     ImageView imageCall;
     ImageView imageEmail;
     ImageView imageFasbook;
     ImageView imageInstgram;
     ImageView imageWhats;
     MyButton buttonJop;
     MyButton buttonProduct;
    MyTextView activitiesTitleTextView;
     RecyclerView suggestionsRecyclerView;
     MyTextView suggestionsTextView;
    RecyclerView.LayoutManager suggestionsLayoutManager;
    SuggestionAdapter suggestionAdapter;
    View view;
    SuplierDetailActivity activity;

    /**
     * Starts as the "id" argument and is used as supplier_id in getInfo. Once a response with a
     * non-zero id arrives, it holds that loaded supplier's id, which follow and unFollow send.
     */
    int id;
    /**
     * Picks which request onRefresh sends: an empty string means load by id, anything else means
     * load by slug.
     */
    String supplier_slug;
    /**
     * Null until the first successful factoryInfo response. It is replaced on every later
     * successful load.
     */
    FactoryInfoModel factoryInfoModel;
    public AboutSuplierFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         // Bundle.getInt returns 0 when the key is absent, so a fragment opened only with a slug
         // starts with id 0 until the response supplies the real one.
         id=getArguments().getInt("id");

        supplier_slug=getArguments().getString("supplier_slug");

        view=inflater.inflate(R.layout.fragment_about_suplier, container, false);
        // Views must be bound before onRefresh, because the response handler writes into them.
        init();
        onRefresh();
        return view;
    }



    private void init() {

        // The host must be a SuplierDetailActivity. butDataToViews writes its companyId,
        // share_link and toolbar title.
        activity=(SuplierDetailActivity) getActivity();
        imageFactory = view.findViewById(R.id.image_factory);
        textName = view.findViewById(R.id.text_factory_name);
        textFollow = view.findViewById(R.id.text_follow);
        textCity = view.findViewById(R.id.text_city);
        textType = view.findViewById(R.id.text_type);
        textDescrption = view.findViewById(R.id.text_descrption);
        textContact = view.findViewById(R.id.text_contact);
        textTitle = view.findViewById(R.id.text_title);
        ceo_txt = view.findViewById(R.id.ceo_txt);
        genral_manger_txt = view.findViewById(R.id.genral_manger_txt);
        sales_manger_txt = view.findViewById(R.id.sales_manger_txt);
        activities_descrption = view.findViewById(R.id.activities_descrption);
        imageCall = view.findViewById(R.id.image_call);
        imageEmail = view.findViewById(R.id.image_email);
        imageFasbook = view.findViewById(R.id.image_fasbook);
        imageInstgram = view.findViewById(R.id.image_insgram);
        imageWhats = view.findViewById(R.id.image_whats);
        buttonJop = view.findViewById(R.id.button_jop);
        buttonProduct=view.findViewById(R.id.button_product);
        suggestionsRecyclerView=view.findViewById(R.id.suggestions_recycle);
        suggestionsRecyclerView.setHasFixedSize(true);
        // The suggestions list scrolls horizontally. setHasFixedSize above lets the RecyclerView
        // skip relayout when only its items change.
        suggestionsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL ,false);
        suggestionsRecyclerView.setLayoutManager(suggestionsLayoutManager);

        textContact.setGravity(Gravity.CENTER);

        // OR-ing the flag keeps any paint flags already set on the view and only adds the
        // underline. The same is done for the activities and suggestions headings below.
        textTitle.setPaintFlags(textTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        activitiesTitleTextView = view.findViewById(R.id.activities_title);
        activitiesTitleTextView.setPaintFlags(activitiesTitleTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        suggestionsTextView = view.findViewById(R.id.text_suggestions);
        suggestionsTextView.setPaintFlags(suggestionsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // Listeners are attached to every contact icon even when its value turns out to be
        // missing. butDataToViews only dims those icons, and onClick's null checks make a tap on
        // them do nothing.
        imageWhats.setOnClickListener(this);
        imageInstgram.setOnClickListener(this);
        imageFasbook.setOnClickListener(this);
        imageEmail.setOnClickListener(this);
        imageCall.setOnClickListener(this);
        buttonProduct.setOnClickListener(this);
        buttonJop.setOnClickListener(this);
        textFollow.setOnClickListener(this);

    }
    @Override
    public void onRefresh() {
        // Example: slug "" sends supplier_id through getInfo, while slug "abc" sends slug "abc"
        // through getInfoWithSlug. Both use the same factoryInfo tag, so the response is handled
        // identically.
        if (supplier_slug.isEmpty()) {
            getInfo();
        }else {
            getInfoWithSlug();
        }
        super.onRefresh();
    }

    @Override
    public void onClick(View view) {
        // Every branch reads factoryInfoModel, which is assigned only in the factoryInfo callback.
        // Until then a tap does nothing.
        if (factoryInfoModel == null) return;
        switch (view.getId()) {
            case R.id.image_whats:
                if (factoryInfoModel.getWhats() != null) {
                    try {
                        // Opens a WhatsApp send link with the stored number appended as the phone
                        // parameter. If no app can handle the link, the exception is caught and
                        // printed, so the tap has no visible effect.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(
                                        "https://api.whatsapp.com/send?phone="+ factoryInfoModel.getWhats()));
                        startActivity(intent);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.image_fasbook:
                if (factoryInfoModel.getFacebook() != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(factoryInfoModel.getFacebook()));
                        startActivity(intent);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_email:
                // Builds a mailto URI with an empty subject and body. Unlike the other links, it
                // is started without a surrounding try/catch.
                if (factoryInfoModel.getEmail() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("mailto:" + factoryInfoModel.getEmail() + "?subject=&body="));
                    startActivity(intent);
                }
                break;

            case R.id.image_insgram:
                if (factoryInfoModel.getInstagram() != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(factoryInfoModel.getInstagram()));
                        startActivity(intent);
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.image_call:
                if (factoryInfoModel.getPhone() != null) {
                    // The host is cast to Activity to ask for the call permission, then a call
                    // dialog is shown for the stored phone number.
                    ResourceUtil.requestCallPermission((Activity) getContext());
                    ResourceUtil.showAlertCall(getContext(), factoryInfoModel.getPhone());
                }
                break;

            case R.id.button_jop:
                // Jobs and products are opened with the loaded supplier's id from the model, not
                // the fragment's id field. If has_jobs or has_product is false, butDataToViews
                // disables these buttons, so these cases are not reached.
                startActivity(new Intent(getContext(), JobActivity.class)
                .putExtra("id", factoryInfoModel.getId()));
                break;
            case R.id.button_product:
                startActivity(new Intent(getContext(), CompanyProudctActivity.class)
                        .putExtra("id", factoryInfoModel.getId()));
                break;
            case R.id.text_follow:
                if (SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
                    // The flag is flipped locally before the server answers, and the host is told
                    // the new state at once. The follow label changes only when the follow or
                    // unFollow response reports success; a refused request flips the flag back and
                    // tells the host again.
                    if (factoryInfoModel.isIs_follow()) {
                        unFollow();
                        factoryInfoModel.setIs_follow(false);
                    } else {
                        follow();
                        factoryInfoModel.setIs_follow(true);
                    }
                    dataPasser.onDataPass(factoryInfoModel.isIs_follow());
                }else {
                    // Logged-out users get a login prompt, and the follow flag is left unchanged.
                    ResourceUtil.showAlertLogin((BaseActivity) getActivity());
                }
                break;
        }
    }



    /**
     * Sends the token, the current language and the numeric id. The JSON body is built even if a
     * put fails, in which case the failure is only printed.
     */
    public void getInfo(){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("supplier_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The request's result is delivered to onCallBackResult under the factoryInfo tag.
        new WebRequestOkHttp3(this, URLS.suplierInfo, body, ActivityHelper.Tags.factoryInfo, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Same as getInfo but keyed by slug and posted to the slug endpoint. The reply shares the
     * factoryInfo tag.
     */
    public void getInfoWithSlug(){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
             jsonObject.put("slug",supplier_slug);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.suplierInfoWithSlug, body, ActivityHelper.Tags.factoryInfo, ActivityHelper.RequestType.Post, true);

    }

    public void follow(){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            // company_id is the loaded supplier's id, which butDataToViews copies into id.
            jsonObject.put("company_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The reply is handled under the follow tag. On success it sets the label to un_follow; on
        // failure it rolls the local flag back to false.
        new WebRequestOkHttp3(this, URLS.follow, body, ActivityHelper.Tags.follow, ActivityHelper.RequestType.Post, true);

    }
    public void unFollow(){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("api_token",ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            // company_id is the loaded supplier's id, which butDataToViews copies into id.
            jsonObject.put("company_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The reply is handled under the unFollow tag. On success it sets the label to follow; on
        // failure it rolls the local flag back to true.
        new WebRequestOkHttp3(this, URLS.unFollowCompany, body, ActivityHelper.Tags.unFollow, ActivityHelper.RequestType.Post, true);

    }


    @Override
    public void onCallBackResult(JSONObject model, ActivityHelper.Tags tag) {
        // View and toast updates are posted to the UI thread, so this callback does its work there
        // whatever thread invokes it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // A null response is ignored, so the views and the follow flag stay as they
                    // were.
                    if (model == null) return;

                    if (tag == ActivityHelper.Tags.factoryInfo) {

                        // A missing status counts as failure. Any JSON type error thrown here or
                        // below is caught by the outer catch and only printed.
                        boolean status = model.has("status") ? model.getBoolean("status") : false;

                        if (status) {

                            // A missing data or supplier object becomes an empty JSON object. Gson
                            // then yields a model whose fields keep their defaults, such as id 0
                            // and null strings, which butDataToViews tolerates.
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject supplier = data.has("supplier") ? data.getJSONObject("supplier") : new JSONObject("{}");
                            factoryInfoModel = new Gson().fromJson(supplier.toString(), FactoryInfoModel.class);
                            butDataToViews();

                        } else {
                            String msg =model.has("message")?model.getString("message"):"";
                            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();

                        }
                    }  else if (tag == ActivityHelper.Tags.follow) {

                        boolean status = model.has("status") ? model.getBoolean("status") : false;

                        if (status) {


                            String msg =model.has("message")?model.getString("message"):"";
                            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                            // Only a successful follow response changes the label. The flag and
                            // the host were already updated in onClick.
                            textFollow.setText(getString(R.string.un_follow));



                        } else {

                            String msg =model.has("message")?model.getString("message"):"";
                            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                            // Rolls back the optimistic change made in onClick and tells the host
                            // the restored state. Example: is_follow false, tap sets it to true,
                            // the server refuses, and the flag returns to false with
                            // onDataPass(false).
                            factoryInfoModel.setIs_follow(false);
                            dataPasser.onDataPass(false);

                        }

                    } else if (tag == ActivityHelper.Tags.unFollow) {

                        boolean status = model.has("status") ? model.getBoolean("status") : false;

                        if (status) {


                            String msg =model.has("message")?model.getString("message"):"";
                            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                            textFollow.setText(getString(R.string.follow));



                        } else {
                            String msg =model.has("message")?model.getString("message"):"";
                            Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT).show();
                            // Mirror of the follow rollback: a refused unfollow restores is_follow
                            // to true and reports true to the host.
                            factoryInfoModel.setIs_follow(true);
                            dataPasser.onDataPass(true);

                        }

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });//end Run on UI
    }

    /**
     * Copies factoryInfoModel into this fragment's views and into the host activity. It is called
     * only after a successful factoryInfo response, so factoryInfoModel is non-null here.
     */
    private void butDataToViews() {

        // A model parsed from an empty supplier has id 0. That case skips updating the host's
        // companyId and this fragment's id, and skips the host's refresh.
        if (factoryInfoModel.getId()!= 0){

            activity.companyId=factoryInfoModel.getId();
            id=factoryInfoModel.getId();
            // Runs after companyId is updated, so the host's refresh sees the loaded supplier's
            // id.
            activity.refresh();

        }

        activity.mTextToolTile.setText(factoryInfoModel.getName());

        if (factoryInfoModel.getImage() != null) {

            Picasso.with(getActivity()).load(factoryInfoModel.getImage()).into(imageFactory);
        }

        // Stored on the host for its share action. It is copied even when null, replacing any
        // earlier link.
        activity.share_link=factoryInfoModel.getShare_url();
        activities_descrption.setText(factoryInfoModel.getActivities());
        textName.setText(factoryInfoModel.getName());
        if (factoryInfoModel.getSub_category()!=null){
            // Example: category "Food" and sub_category "Dairy" show "Food - Dairy". With no
            // sub_category, only "Food" is shown.
            textType.setText(factoryInfoModel.getCategory()+" - "+factoryInfoModel.getSub_category());

        }else {
            textType.setText(factoryInfoModel.getCategory());

        }
        textCity.setText(factoryInfoModel.getCity());

        // Each manager line is shown only when its name is present, and hidden with GONE
        // otherwise, so it takes no space. The label comes from resources, giving for example
        // "<ceo label> : <name>".
        if (factoryInfoModel.getCeo()!= null){
            ceo_txt.setVisibility(View.VISIBLE);
            ceo_txt.setText(getResources().getString(R.string.ceo)+" : "+factoryInfoModel.getCeo()) ;
        }else {

            ceo_txt.setVisibility(View.GONE);

        }

        if (factoryInfoModel.getGeneral_manager() != null){

            genral_manger_txt.setVisibility(View.VISIBLE);
            genral_manger_txt.setText(getResources().getString(R.string.general_manager)
                    +" : "+factoryInfoModel.getGeneral_manager()) ;

        }else {

            genral_manger_txt.setVisibility(View.GONE);

        }

        if (factoryInfoModel.getSales_manager() != null){

            sales_manger_txt.setVisibility(View.VISIBLE);
            sales_manger_txt.setText(getResources().getString(R.string.sales_manager)
                    +" : "+factoryInfoModel.getSales_manager()) ;
        }else {

            sales_manger_txt.setVisibility(View.GONE);

        }

        // Reports the server's follow state to the host on every load, matching the label set just
        // below.
        dataPasser.onDataPass(factoryInfoModel.isIs_follow());

        if (factoryInfoModel.isIs_follow()) {

            textFollow.setText(getString(R.string.un_follow));
        }else {


            textFollow.setText(getString(R.string.follow));
        }


        // Disabling and dimming happen only for a false or missing value. Nothing here re-enables
        // a button or restores alpha, so on a later load the views keep any disabled or dimmed
        // state already set.
        if (!factoryInfoModel.isHas_jobs()){
            buttonJop.setEnabled(false);
            buttonJop.setAlpha(0.6f);
        }

        // A dimmed icon stays clickable, and onClick ignores it because the value is null.
        if (factoryInfoModel.getPhone() == null) {
            imageCall.setAlpha(0.6f);
        }
        if (factoryInfoModel.getWhats() == null) {
            imageWhats.setAlpha(0.6f);
        }
        if (factoryInfoModel.getFacebook() == null) {
            imageFasbook.setAlpha(0.6f);
        }
        if (factoryInfoModel.getInstagram() == null) {
            imageInstgram.setAlpha(0.6f);
        }
        if (factoryInfoModel.getEmail() == null) {
            imageEmail.setAlpha(0.6f);
        }
        if (!factoryInfoModel.isHas_product()){
            buttonProduct.setEnabled(false);
            buttonProduct.setAlpha(0.6f);
        }
        textDescrption.setText(factoryInfoModel.getDescription());

        // A new adapter is built on every load from the model's suggestion list, with this
        // fragment passed in as an argument.
        suggestionAdapter =new SuggestionAdapter(factoryInfoModel.getSuggestionsList(),getContext(),null,this);
        suggestionsRecyclerView.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();

        // An empty list hides the heading with GONE but the list with INVISIBLE, so the list still
        // keeps its space in the layout.
        if (factoryInfoModel.getSuggestionsList().size() == 0){

            suggestionsTextView.setVisibility(View.GONE);
            suggestionsRecyclerView.setVisibility(View.INVISIBLE);
        }




    }
    /**
     * Set in onAttach, which runs before onCreateView, so it is ready before any click or response
     * uses it.
     */
    OnDataPass dataPasser;
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The host context must implement OnDataPass, otherwise this cast throws
        // ClassCastException when the fragment is attached.
        dataPasser = (OnDataPass)context;

    }
}
