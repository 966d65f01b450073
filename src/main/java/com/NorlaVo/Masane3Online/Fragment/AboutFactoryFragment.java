/*
 * Shows one factory's profile inside FactoryDetailActivity and lets a logged-in user follow or
 * unfollow it. onRefresh sends a POST by slug or by id, and both replies carry the factoryInfo
 * tag. onCallBackResult parses that reply into factoryInfoModel, and butDataToViews fills the
 * views and pushes the id, title and share link to the host. Contact icons open outside apps from
 * model fields. Follow taps flip a local flag, send a request, and undo the flag if the server
 * refuses, reporting each state to the host through OnDataPass. onAttach must run before
 * onCreateView, and init before any reply arrives.
 */
package com.NorlaVo.Masane3Online.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Activity.CompanyProudctActivity;
import com.NorlaVo.Masane3Online.Activity.FactoryDetailActivity;
import com.NorlaVo.Masane3Online.Activity.JobActivity;
import com.NorlaVo.Masane3Online.Adapter.DialogAdapter;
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

/**
 * Acts as its own click listener for every icon and button bound in init. It is also handed to
 * DialogAdapter and SuggestionAdapter.
 */
public class AboutFactoryFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Contact icons. butDataToViews dims each one whose matching model field is missing.
     */
    ImageView imageFactory , imageLocation , imageWebsite , imageCall , imageEmail,imageFasbook ,imageInstgram,imageWhats;
    MyButton buttonJop , buttonProduct;
    MyTextView textName, textFollow , textCity  , textTitle , textType , textContact , textDescrption;
    View view;
    /**
     * Stays null until the first successful factoryInfo reply, and each later reply replaces it.
     * Follow taps and the follow and unFollow replies change its follow flag in place.
     */
    FactoryInfoModel factoryInfoModel;
    RecyclerView suggestionsRecyclerView;
    SuggestionAdapter suggestionAdapter;
    RecyclerView.LayoutManager suggestionsLayoutManager;
    /**
     * The host activity, cast in onAttach. It receives every follow-state change and the loaded
     * state.
     */
    OnDataPass dataPasser;
    /**
     * The host, cast in init. butDataToViews writes its companyId, share_link and toolbar title.
     */
    FactoryDetailActivity activity;
    MyTextView activities_descrption;
    MyTextView suggestionsTextView;
    /**
     * Read from the arguments. onRefresh calls isEmpty on it, so the arguments need a non-null
     * value, and any non-empty value selects the slug lookup.
     */
    String factory_slug;
    MyTextView activitiesTitleTextView ;
       int id;
    MyTextView text_address;
    MyTextView ceo_txt;
    MyTextView genral_manger_txt;
    MyTextView sales_manger_txt;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments must carry "id" and "factory_slug". A page opened by slug has id 0 until
        // butDataToViews takes the loaded factory's id, which follow and unFollow send as
        // company_id.
        id = getArguments().getInt("id");
        factory_slug = getArguments().getString("factory_slug");
        // The layout is inflated and its views are bound before onRefresh starts a request,
        // because the reply handler writes to those views.
        view = inflater.inflate(R.layout.fragment_about, container, false);
        init();
        onRefresh();
        return view;
    }

    private void init(){
        // The fragment works only under FactoryDetailActivity, since the cast fails for any other
        // host.
        activity = (FactoryDetailActivity) getActivity();
        imageFactory = view.findViewById(R.id.image_factory);
        textName = view.findViewById(R.id.text_factory_name);
        textFollow = view.findViewById(R.id.text_follow);
        textCity = view.findViewById(R.id.text_city);
        textTitle = view.findViewById(R.id.text_title);
        // The underline flag is ORed in so that paint flags already on the view are kept.
        textTitle.setPaintFlags(textTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textType = view.findViewById(R.id.text_type);
        ceo_txt = view.findViewById(R.id.ceo_txt);
        genral_manger_txt = view.findViewById(R.id.genral_manger_txt);
        sales_manger_txt = view.findViewById(R.id.sales_manger_txt);
textDescrption= view.findViewById(R.id.text_descrption);
        textContact = view.findViewById(R.id.text_contact);
        activities_descrption= view.findViewById(R.id.activities_descrption);

        imageLocation = view.findViewById(R.id.image_location);
        imageWebsite = view.findViewById(R.id.image_website);
        imageCall= view.findViewById(R.id.image_call);
        imageEmail= view.findViewById(R.id.image_email);
        imageFasbook= view.findViewById(R.id.image_fasbook);
        imageInstgram= view.findViewById(R.id.image_insgram);
        imageWhats= view.findViewById(R.id.image_whats);
        buttonJop=view.findViewById(R.id.button_jop);
        buttonProduct=view.findViewById(R.id.button_product);
        text_address=view.findViewById(R.id.text_address);
        activitiesTitleTextView = view.findViewById(R.id.activities_title);
        activitiesTitleTextView.setPaintFlags(activitiesTitleTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        suggestionsTextView = view.findViewById(R.id.text_suggestions);
        suggestionsTextView.setPaintFlags(suggestionsTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        suggestionsRecyclerView = view.findViewById(R.id.suggestions_recycle);
        // The suggestions list scrolls horizontally. Its adapter is set only once the factory data
        // arrives.
        suggestionsRecyclerView.setHasFixedSize(true);
        suggestionsLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        suggestionsRecyclerView.setLayoutManager(suggestionsLayoutManager);
        textContact.setGravity(Gravity.CENTER);
        // All of these listeners route to onClick, which does nothing while factoryInfoModel is
        // null.
        imageWebsite.setOnClickListener(this);
        imageLocation.setOnClickListener(this);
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
        // A non-empty slug wins over the id. Because both requests use the factoryInfo tag,
        // onCallBackResult handles them the same way.
        if (!factory_slug.isEmpty()) {
            getInfoWithSlaug();
        }
        else {
            getInfo();
        }
        super.onRefresh();

    }


    /**
     * Every branch reads factoryInfoModel, which is set only by a successful factoryInfo reply.
     * Until then a tap does nothing.
     */
    @Override
    public void onClick(View view) {

        if (factoryInfoModel == null) return;
        switch (view.getId()){

            // The stored number is appended to the WhatsApp send link. Any exception, such as no
            // app to handle the link, is caught and printed, so the tap then has no visible
            // effect.
            case R.id.image_whats:
                if (factoryInfoModel.getWhats() != null) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse(  "https://api.whatsapp.com/send?phone="+factoryInfoModel.getWhats()));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // The website string is parsed exactly as stored and opened with ACTION_VIEW.
            case R.id.image_website:
                if (factoryInfoModel.getWebsite() != null) {
                    try {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse( factoryInfoModel.getWebsite()));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_insgram:
                if (factoryInfoModel.getInstagram() != null) {
                    try {

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse(factoryInfoModel.getInstagram()));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_fasbook:
                if (factoryInfoModel.getFacebook() != null) {
                    try {

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.setData(Uri.parse(factoryInfoModel.getFacebook()));
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.image_email:
                // Opens a mailto address with an empty subject and body. This branch has no try
                // block, unlike the link branches above.
                if (factoryInfoModel.getEmail() != null) {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    emailIntent.setData(Uri.parse("mailto:" + factoryInfoModel.getEmail() + "?subject=&body="));
                    startActivity(emailIntent);
                }
                break;

            case R.id.image_location:
                if (factoryInfoModel.getLongitude() != 0) {
                    String uri = "http://maps.google.com/maps?q=loc:" + factoryInfoModel.getLatitude() + "," + factoryInfoModel.getLongitude();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    getActivity().startActivity(intent);
                }
                break;

            case R.id.image_call:

                // The null check is on getPhone, but the dialog lists getPhones. It shows as a
                // bottom sheet-like dialog with a transparent background and no dimming.
                if (factoryInfoModel.getPhone() != null) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.custmer_dialog_layout, null);

                    RecyclerView recycler_view = dialogView.findViewById(R.id.recycler_view);
                    recycler_view.setHasFixedSize(true);
                    recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    // DialogAdapter gets the phone list, the activity and this fragment.
                    recycler_view.setAdapter(new DialogAdapter(factoryInfoModel.getPhones(), getActivity(),this));
                    MyTextView textCancel = dialogView.findViewById(R.id.cancel);
                    textCancel.setGravity(Gravity.CENTER);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.gravity = Gravity.BOTTOM;
                    // Clearing FLAG_DIM_BEHIND keeps the screen behind the dialog undimmed.
                    wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(wlp);
                    dialog.show();

                    // The cancel listener is attached after show. It captures the final dialog so
                    // it can dismiss it.
                    textCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                }
                break;

            case R.id.button_jop:
                // Passes the loaded factory's id, not the fragment's id field, under the "id"
                // extra. The same applies to the product screen below.
                startActivity(new Intent(getContext(), JobActivity.class).putExtra("id", factoryInfoModel.getId()));
                break;
            case R.id.button_product:
                startActivity(new Intent(getContext(), CompanyProudctActivity.class).putExtra("id", factoryInfoModel.getId()));
                break;
            case R.id.text_follow:
                // A user who is not logged in gets the login alert, and no request is sent.
                if (SharedPrefManager.getInstance(getContext()).isLoggedIn()) {
                    // The local flag flips as soon as the request is sent, and flips back if the
                    // server refuses. The label text changes only when the server reports success
                    // in onCallBackResult.
                    if (factoryInfoModel.isIs_follow()){
                        unFollow();
                        factoryInfoModel.setIs_follow(false);
                    }
                    else {
                        follow();
                        factoryInfoModel.setIs_follow(true);
                    }

                    // The host is told the flipped state immediately, and again after a refusal.
                    dataPasser.onDataPass(factoryInfoModel.isIs_follow());
                }else {
                    ResourceUtil.showAlertLogin((BaseActivity) getActivity());

                }
                break;

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDataPass, or this cast throws. Because onAttach runs before
        // onCreateView, dataPasser is set before any reply can arrive.
        dataPasser = (OnDataPass) context;
    }


    /**
     * Builds a JSON body with the token, the current language and factory_id, then POSTs it. The
     * reply returns through onCallBackResult with the factoryInfo tag.
     */
    public void getInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("factory_id", id);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        // The body is sent as UTF-8 JSON built from the JSONObject's string form.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The fragment is passed as the callback target, and the tag decides which branch of
        // onCallBackResult handles the reply.
        new WebRequestOkHttp3 (AboutFactoryFragment.this, URLS.factoryInfo, requestBody,
                ActivityHelper.Tags.factoryInfo,ActivityHelper.RequestType.Post,true);
    }

    /**
     * Same as getInfo, except the factory is named by slug and the request goes to the slug
     * endpoint. The reply uses the same factoryInfo tag.
     */
    public void getInfoWithSlaug() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("slug", factory_slug);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3 (AboutFactoryFragment.this, URLS.factoryInfoWithSlug, requestBody,
                ActivityHelper.Tags.factoryInfo,ActivityHelper.RequestType.Post,true);
    }

    /**
     * company_id is the loaded factory's id, which butDataToViews copies into id. The reply comes
     * back tagged follow.
     */
    public void follow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("company_id", id);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3 (AboutFactoryFragment.this, URLS.follow, requestBody,
                ActivityHelper.Tags.follow,ActivityHelper.RequestType.Post,true);
    }
    /**
     * Sends the same body as follow to the unfollow endpoint, tagged unFollow. It relies on id
     * holding the loaded factory's id.
     */
    public void unFollow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(getContext()));
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(getContext()));
            jsonObject.put("company_id", id);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3 (AboutFactoryFragment.this, URLS.unFollowCompany, requestBody,
                ActivityHelper.Tags.unFollow,ActivityHelper.RequestType.Post,true);
    }



    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        // The work is posted to the UI thread because every branch touches views or shows toasts.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply is ignored, so any follow flag already flipped at the tap stays
                    // as it is.
                    if (model == null) return;
                    if (tag == ActivityHelper.Tags.factoryInfo) {
                        boolean success = false;
                        // A reply with no status counts as a failure.
                        if (model.has("status")) success = model.getBoolean ("status");
                        if (success) {
                            // A missing data or factory key becomes an empty object. Gson then
                            // yields a model with default fields, such as id 0 and null strings,
                            // and butDataToViews treats id 0 as no factory.
                            JSONObject data = new JSONObject ("{}");
                            if (model.has("data")) data = model.getJSONObject ("data");
                            JSONObject factory = new JSONObject ("{}");
                            if (data.has("factory"))factory = data.getJSONObject("factory");
                            factoryInfoModel = new Gson().fromJson(factory.toString(), FactoryInfoModel.class);
                            butDataToViews();

                        } else {
                            String message = "";
                            if (model.has("message")) message = model.getString("message");
                            // On failure the server message is shown, or an empty toast if the
                            // reply has none.
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else if (tag == ActivityHelper.Tags.follow) {
                        boolean success = false;
                        if (model.has("status")) success = model.getBoolean ("status");
                        if (success) {
                            String message = "";
                            if (model.has("message")) message = model.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            // The flag was already set to true at the tap, so success only changes
                            // the label to the unfollow text.
                            textFollow.setText(getString(R.string.un_follow));


                        } else {
                            String message = "";
                            if (model.has("message")) message = model.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            // On refusal the flag goes back to false, and the host is told so it
                            // matches.
                            factoryInfoModel.setIs_follow(false);
                            dataPasser.onDataPass(false);
                        }
                    } else if (tag == ActivityHelper.Tags.unFollow) {
                        boolean success = false;
                        if (model.has("status")) success = model.getBoolean ("status");
                        if (success) {
                            String message = "";
                            if (model.has("message")) message = model.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            // On success the label changes to the follow text. The flag was
                            // already cleared at the tap.
                            textFollow.setText(getString(R.string.follow));


                        } else {
                            String message = "";
                            if (model.has("message")) message = model.getString("message");
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            // On refusal the flag goes back to true, and the host is told.
                            factoryInfoModel.setIs_follow(true);
                            dataPasser.onDataPass(true);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void butDataToViews(){
        // An id of 0 means the reply held no factory, and then neither the host nor this fragment
        // is given its id, and the host is not refreshed.
        if (factoryInfoModel.getId() != 0){
            activity.companyId = factoryInfoModel.getId();
            id = factoryInfoModel.getId();
            activity.refresh();
        }
        // The factory name goes both to the host toolbar and to textName below.
        activity.mTextToolTile.setText(factoryInfoModel.getName());
        if (factoryInfoModel.getImage() != null)
            Picasso.with(getActivity()).load(factoryInfoModel.getImage()).into(imageFactory);
        activity.share_link=factoryInfoModel.getShare_url();
        textName.setText(factoryInfoModel.getName());
        activities_descrption.setText(factoryInfoModel.getActivities());
        // With a sub-category the text reads category, a dash, then sub-category, for example
        // "Food - Dairy". Without one it shows the category alone.
        if (factoryInfoModel.getSub_category() != null)
            textType.setText(factoryInfoModel.getCategory() + " - " + factoryInfoModel.getSub_category());
        else
            textType.setText(factoryInfoModel.getCategory());
        textCity.setText(factoryInfoModel.getCity());
        // Each manager line shows as the label resource, " : ", then the name, and it is hidden
        // when the name is null.
        if (factoryInfoModel.getCeo() != null) {
            ceo_txt.setVisibility(View.VISIBLE);
            ceo_txt.setText(getResources().getString(R.string.ceo) + " : " + factoryInfoModel.getCeo());
        } else {
            ceo_txt.setVisibility(View.GONE);
        }
        if (factoryInfoModel.getGeneral_manager() != null) {
            genral_manger_txt.setVisibility(View.VISIBLE);
            genral_manger_txt.setText(getResources().getString(R.string.general_manager) + " : " + factoryInfoModel.getGeneral_manager());

        } else {
            genral_manger_txt.setVisibility(View.GONE);
        }
        if (factoryInfoModel.getSales_manager() != null) {
            sales_manger_txt.setVisibility(View.VISIBLE);
            sales_manger_txt.setText(getResources().getString(R.string.sales_manager) + " : " + factoryInfoModel.getSales_manager());
        } else {
            sales_manger_txt.setVisibility(View.GONE);
        }
        // The host gets the server's follow state on every load, before the label is set to match
        // it.
        dataPasser.onDataPass(factoryInfoModel.isIs_follow());
        if (factoryInfoModel.isIs_follow())
            textFollow.setText(getString(R.string.un_follow));
        else
            textFollow.setText(getString(R.string.follow));
        // A factory with no jobs gets a disabled jobs button at 0.6 alpha.
        if (!factoryInfoModel.isHas_jobs()) {
            buttonJop.setEnabled(false);
            buttonJop.setAlpha((float) 0.6);

        }
        // Missing contact fields dim their icons to 0.6 alpha, but the icons stay clickable. The
        // null checks in onClick make those taps do nothing.
        if (factoryInfoModel.getPhone() == null)
            imageCall.setAlpha((float) 0.6);
        if (factoryInfoModel.getWhats() == null)
            imageWhats.setAlpha((float) 0.6);


        if (factoryInfoModel.getFacebook() == null)
            imageFasbook.setAlpha((float) 0.6);
        if (factoryInfoModel.getInstagram() == null)
            imageInstgram.setAlpha((float) 0.6);
        if (factoryInfoModel.getEmail() == null)
            imageEmail.setAlpha((float) 0.6);
        if (factoryInfoModel.getWebsite() == null)
            imageWebsite.setAlpha((float) 0.6);
        // Uses the same longitude-zero test as the location branch in onClick.
        if (factoryInfoModel.getLongitude() == 0)
            imageLocation.setAlpha((float) 0.6);
        if (!factoryInfoModel.isHas_jobs()) {
            buttonJop.setEnabled(false);
            buttonJop.setAlpha((float) 0.6);
        }

        // A factory with no products gets a disabled products button, dimmed the same way.
        if (!factoryInfoModel.isHas_product()) {
            buttonProduct.setEnabled(false);
            buttonProduct.setAlpha((float) 0.6);
        }
        // The address view is shown only when an address is present, and hidden otherwise.
        if (factoryInfoModel.getAddress() != null) {
            text_address.setVisibility(View.VISIBLE);
            text_address.setText(factoryInfoModel.getAddress());
        } else {
            text_address.setVisibility(View.GONE);
        }
        textDescrption.setText(factoryInfoModel.getDescription());


        // A new adapter is built on each load from the model's suggestion list, with this fragment
        // passed in.
        suggestionAdapter = new SuggestionAdapter(factoryInfoModel.getSuggestionsList(), getContext(), this, null);
        suggestionsRecyclerView.setAdapter(suggestionAdapter);
        suggestionAdapter.notifyDataSetChanged();
        // An empty list hides the heading with GONE. The list itself becomes INVISIBLE, so it
        // keeps its space in the layout.
        if (factoryInfoModel.getSuggestionsList().size() == 0){
            suggestionsTextView.setVisibility(View.GONE);
            suggestionsRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

}
