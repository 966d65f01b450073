/*
 * A registration form for a company listed either as a factory or as a supplier. The user fills in
 * text fields, picks a type, a category, an optional sub-category and a city, adds one main image
 * and at least five extra images, and sets a point on a map; callRegister then posts all of it as
 * one JSON body. The city, category and sub-category lists come from server requests, and their
 * replies reach onCallBackResult keyed by tag. Choices made in other screens come back through
 * onActivityResult keyed by request code. The fields latitude and longitude are shared by the map
 * listeners, the location client and the payload; the category list loads only after a type is
 * chosen, and the sub-category list only after a category is chosen.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.NorlaVo.Masane3Online.Adapter.ImageAdapter;
import com.NorlaVo.Masane3Online.Model.CityModel;
import com.NorlaVo.Masane3Online.Model.ImageModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyButton;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler, map-ready callback, Play services connection listener and
 * location listener, so every one of those callbacks below runs on this instance and reads and
 * writes the same fields.
 */
public class RegisterFacActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    Toolbar toolbar;
    MyTextView mTextToolTile, textType, text_sub_type;
    LinearLayout linTerms, linType, lin_sub_type;
    MyButton buttonSend;
    MyEditText editEmail, editMobile, editWhats, editFasbook, editInstgram, editName, editAbout, edit_activities, edit_address, edit_sales_manager,
            edit_general_manager, edit_ceo, editwebsite;
    CheckBox checkBoxTerms;
    MyTextView textTerms;
    ImageView factoryImages, attachImagesButton;
    Spinner spinnerCategory;
    /**
     * Spinner labels in a fixed order: index 0 is the placeholder, 1 selects factory and 2 selects
     * supplier. The spinner listener acts only on positions 1 and 2.
     */
    ArrayList<String> categoryModelArrayList = new ArrayList<>();
    /**
     * Each list is filled by onCallBackResult from a server reply and passed to CityActivity as
     * the list to pick from. Each stays null until its first successful reply arrives.
     */
    ArrayList<CityModel> cityModelArrayList, typeModelArrayList, subTypeModelArrayList;
    /**
     * -1 means nothing has been picked. checkText rejects -1 for typeId and for cityId, and
     * callRegister leaves out sub_category_id while subTypeId is -1.
     */
    int cityId = -1, typeId = -1, subTypeId = -1;
    /**
     * "0" for factory and "1" for supplier, empty until the spinner picks one. The type row opens
     * only once this is non-empty, and after a category pick it decides which sub-category
     * endpoint is called.
     */
    String type = "";
    /**
     * Base64 JPEG of the main image, sent as "image". It is set together with isImage whenever a
     * main image arrives.
     */
    String imageEncode = "";
    Bitmap bitmapImage = null;
    /**
     * Becomes true once a main image has been shown, whether from the gallery or the camera;
     * checkText refuses to submit until then.
     */
    boolean isImage = false;
    LinearLayout linCity;
    MyTextView textCity;
    /**
     * Point sent with the registration. The pair 0,0 means no point yet: displayLocation copies
     * the device fix only while both are 0, and the map's tap and camera-idle listeners overwrite
     * the pair with the chosen spot.
     */
    double latitude = 0, longitude = 0;
    /*Map*/
    private GoogleMap mMap;
    /**
     * Settings for the continuous location request built in createLocationRequest: both intervals
     * are in milliseconds and the displacement is in meters.
     */
    private static int UPDATE_INTERVAL = 1000; // 1 secont
    private static int FATEST_INTERVAL = 1000; // 1 secont
    private static int DISPLACEMENT = 10; // 10 meters
    /**
     * Request code for the runtime location permission dialog; onRequestPermissionsResult matches
     * on it.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 7000;
    /**
     * Request code given to the Play services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICE_RES_REQUEST = 7001;
    private LocationRequest mLocationRequest;
    /**
     * Static, so the last fix is held at class level rather than per screen; displayLocation and
     * onLocationChanged write it.
     */
    public static Location mLastLocation;
    GoogleApiClient mGoogleApiClient;
    double lat, lon;
    RecyclerView imagesRecyclerView;
    RecyclerView.LayoutManager imagesLayoutManager;
    /**
     * The extra images. ImageAdapter shows them, deleteImage removes from them, checkText needs at
     * least five, and callRegister encodes each into the "images" array.
     */
    ArrayList<ImageModel> bitmapArrayList = new ArrayList<>();
    ImageAdapter imageAdapter;
    /**
     * Rebuilt from scratch on every callRegister call, so earlier attempts leave nothing behind in
     * it.
     */
    JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The client is built before init because init's setUpLocation and enableLoc both use
        // mGoogleApiClient. onRefresh then requests the city list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_fac);
        buildGoogleApiClint();
        init();
        onRefresh();
    }

    /**
     * Binds the views, wires the click listeners, fills the type spinner and starts the location
     * flow. getMapAsync returns at once; onMapReady runs later, once the map exists.
     */
    private void init() {
        //AddMapView
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow follows the current language: "en" gets the left-to-right icon, and any
        // other language gets the other one.
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.reg_as_factory);

        linTerms = findViewById(R.id.linear_terms);

        buttonSend = findViewById(R.id.btn_register);
        checkBoxTerms = findViewById(R.id.checkbox_terms);
        textTerms = findViewById(R.id.text_terms);
        factoryImages = findViewById(R.id.factory_image);
        edit_activities = findViewById(R.id.edit_activities);
        // Top gravity makes multi-line text begin at the top of the taller box instead of the
        // vertical middle.
        edit_activities.setGravity(Gravity.TOP);
        edit_sales_manager = findViewById(R.id.edit_sales_manager);
        edit_general_manager = findViewById(R.id.edit_general_manager);
        edit_ceo = findViewById(R.id.edit_ceo);

        editwebsite = findViewById(R.id.edit_website);

        editAbout = findViewById(R.id.edit_fac_des);
        editEmail = findViewById(R.id.edit_email);
        editFasbook = findViewById(R.id.edit_facbook);
        editInstgram = findViewById(R.id.edit_instgram);
        editMobile = findViewById(R.id.edit_mobile);
        editWhats = findViewById(R.id.edit_whats);
        editName = findViewById(R.id.edit_fac_name);
        edit_address = findViewById(R.id.edit_address);
        linType = findViewById(R.id.lin_type);
        spinnerCategory = findViewById(R.id.spinner_category);
        linCity = findViewById(R.id.lin_city);
        textCity = findViewById(R.id.text_city);
        textType = findViewById(R.id.text_type);
        text_sub_type = findViewById(R.id.text_sub_type);
        lin_sub_type = findViewById(R.id.lin_sub_type);
        attachImagesButton = findViewById(R.id.btn_add_images);

        imagesRecyclerView = findViewById(R.id.factory_images_recycle);
        imagesRecyclerView.setHasFixedSize(true);
        // A horizontal strip, so added images line up side by side and scroll sideways.
        imagesLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imagesRecyclerView.setLayoutManager(imagesLayoutManager);


        // The description box aligns its text left for English and right for any other language,
        // matching the reading direction.
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            editAbout.setGravity(Gravity.TOP | Gravity.LEFT);
        else
            editAbout.setGravity(Gravity.TOP | Gravity.RIGHT);
        // OR-ing in the underline flag keeps the paint flags already set on the view and only adds
        // underlining to the terms text.
        textTerms.setPaintFlags(textTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        factoryImages.setOnClickListener(this);
        linTerms.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        linCity.setOnClickListener(this);
        linType.setOnClickListener(this);
        lin_sub_type.setOnClickListener(this);
        attachImagesButton.setOnClickListener(this);
        // The add order fixes the positions that onItemSelected tests, so reordering these three
        // lines changes which type each position selects.
        categoryModelArrayList.add(getString(R.string.type));
        categoryModelArrayList.add(getString(R.string.factory_spinner));
        categoryModelArrayList.add(getString(R.string.suplier_spinner));
        ResourceUtil.setSpinnerCustomAdubter(spinnerCategory, categoryModelArrayList, R.layout.custom_spinner_item_fac, this);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching type requests that type's category list and clears any earlier
                // category and sub-category, because their ids belong to the other type's list.
                // The placeholder at position 0 changes nothing.
                if (i == 1) {
                    getFactoryCategory();
                    type = "0";
                    textType.setText("");
                    typeId = -1;
                    text_sub_type.setText("");
                    subTypeId = -1;

                } else if (i == 2) {
                    // The supplier reply uses the same Sector tag as the factory one, so it also
                    // replaces typeModelArrayList.
                    getSuplierCategory();
                    type = "1";
                    textType.setText("");
                    text_sub_type.setText("");
                    typeId = -1;
                    subTypeId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Asks for permission or reads the position first, then checks the device's location
        // settings.
        setUpLocation();
        enableLoc();

    }

    @Override
    public void onRefresh() {
        // Reloads the city list, then lets BaseActivity run its own refresh.
        getCity();
        super.onRefresh();
    }

    @Override
    protected void onResume() {
        // Reapplies the stored language each time the screen comes back to the front.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        // onPause disconnects the location client, so it connects again here.
        mGoogleApiClient.connect();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the extra image at the given list position and redraws the whole strip. A position
     * outside the list throws IndexOutOfBoundsException.
     */
    public void deleteImage(int pos) {
        bitmapArrayList.remove(pos);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.factory_image:
                showgallary();
                break;
            case R.id.linear_terms:
                startActivity(new Intent(this, TermsActivity.class));
                break;
            case R.id.btn_register:
                // The registration is sent only when every check in checkText passes; otherwise
                // checkText has already shown the first failing reason.
                if (checkText())
                    callRegister();
                break;
            case R.id.lin_city:
                // Opens the picker with the loaded cities under request code 1; onActivityResult
                // reads back the id, the name and the list position.
                startActivityForResult(new Intent(this, CityActivity.class).putExtra("CityListExtra", cityModelArrayList).putExtra("from_city", true).putExtra("type", 0), 1);
                break;
            case R.id.lin_sub_type:
                // The sub-category picker opens only once a category is set (typeId not -1); its
                // result comes back under code 22.
                if (typeId != -1)
                    startActivityForResult(new Intent(this, CityActivity.class).putExtra("CityListExtra", subTypeModelArrayList).putExtra("type", 0), 22);
                break;
            case R.id.lin_type:
                // The category picker needs a type from the spinner first; its result comes back
                // under code 2.
                if (!type.equals(""))
                    startActivityForResult(new Intent(this, CityActivity.class).putExtra("CityListExtra", typeModelArrayList).putExtra("from_city", false).putExtra("type", 0), 2);
                break;
            case R.id.btn_add_images:
                showImagesGallary();
                break;
        }
    }

    /**
     * Posts the language and the stored token as JSON. The reply is handled in onCallBackResult
     * under the City tag.
     */
    private void getCity() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getCity, body, ActivityHelper.Tags.City, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Requests the factory category list; the reply fills typeModelArrayList under the Sector tag.
     */
    private void getFactoryCategory() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSector, body, ActivityHelper.Tags.Sector, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Appends the chosen category id to the sector URL; for example, typeId 12 requests getSector
     * + "/12". onActivityResult sets typeId before calling this, and the reply fills
     * subTypeModelArrayList under the SubSector tag.
     */
    private void getFactorySubCategory() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSector + "/" + typeId, body, ActivityHelper.Tags.SubSector, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Requests the supplier category list. It shares the Sector tag, so its reply is parsed the
     * same way as the factory list.
     */
    private void getSuplierCategory() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSectorSuplier, body, ActivityHelper.Tags.Sector, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Same path as the factory version but on the supplier endpoint, with the category id appended
     * and the SubSector tag.
     */
    private void getSuplierSubCategory() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
            jsonObject.put("api_token", ResourceUtil.getToken(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.getSectorSuplier + "/" + typeId, body, ActivityHelper.Tags.SubSector, ActivityHelper.RequestType.Post, true);

    }

    /**
     * A dialog with camera, gallery and cancel choices for adding one extra image. Both the camera
     * and the gallery use request code 999, so onActivityResult appends either result to
     * bitmapArrayList.
     */
    public void showImagesGallary() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_item_gallarey, null);
        final MyTextView camera = view.findViewById(R.id.camera);
        final MyTextView gallary = view.findViewById(R.id.gallary);
        final MyTextView cancel = view.findViewById(R.id.cancel);
        camera.setGravity(Gravity.CENTER);
        gallary.setGravity(Gravity.CENTER);
        cancel.setGravity(Gravity.CENTER);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog sits at the bottom of the screen, and clearing the dim flag leaves the screen
        // behind it undimmed.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no output location given, the camera app returns a small bitmap in the
                // "data" extra and no Uri. The 999 branch for results without a Uri reads that
                // extra.
                startActivityForResult(cameraIntent, 999);
                dialog.dismiss();

            }
        });
        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallary(999);
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Tests the form in a fixed order and stops at the first failure with a toast, so the user
     * sees one reason at a time. WhatsApp, Facebook, Instagram, website, the three manager fields
     * and the sub-category are not checked.
     */
    private boolean checkText() {
        if (!isImage) {
            Toast.makeText(this, getString(R.string.r_image), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editName.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (typeId == -1) {
            Toast.makeText(this, getString(R.string.r_type), Toast.LENGTH_SHORT).show();
            return false;
        } else if (cityId == -1) {
            Toast.makeText(this, getString(R.string.r_city), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editAbout.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_about), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editEmail.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_email1), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(editEmail.getText().toString()).matches()) {
            Toast.makeText(this, getString(R.string.r_email_confirm), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editMobile.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;
        } else if (edit_activities.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_activites), Toast.LENGTH_SHORT).show();
            return false;
        } else if (edit_address.getText().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.r_address), Toast.LENGTH_SHORT).show();
            return false;
        } else if (bitmapArrayList.size() < 5) {
            Toast.makeText(this, getString(R.string.factory_minimum_images), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!checkBoxTerms.isChecked()) {
            Toast.makeText(this, getString(R.string.r_terms), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Builds the full registration JSON and posts it when the network is available; otherwise it
     * shows the connection alert and sends nothing. The reply is handled in onCallBackResult under
     * the Register tag.
     */
    private void callRegister() {
        if (ResourceUtil.isNetworkAvailable(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));
                jsonObject.put("api_token", ResourceUtil.getToken(this));
                jsonObject.put("email", editEmail.getText().toString());
                jsonObject.put("phone", editMobile.getText().toString());
                jsonObject.put("whats", editWhats.getText().toString());
                jsonObject.put("facebook", editFasbook.getText().toString());
                jsonObject.put("instagram", editInstgram.getText().toString());
                jsonObject.put("description", editAbout.getText().toString());
                jsonObject.put("name", editName.getText().toString());
                jsonObject.put("image", imageEncode);
                // If neither the device fix nor the map has set a point, 0 and 0 are sent.
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("website", editwebsite.getText().toString());
                jsonObject.put("address", edit_address.getText().toString());
                // The three manager fields are added only when filled, while the other text fields
                // are sent even when empty.
                if (!edit_ceo.getText().toString().isEmpty())
                    jsonObject.put("ceo", edit_ceo.getText().toString());
                if (!edit_general_manager.getText().toString().isEmpty())
                    jsonObject.put("general_manager", edit_general_manager.getText().toString());
                if (!edit_sales_manager.getText().toString().isEmpty())
                    jsonObject.put("sales_manager", edit_sales_manager.getText().toString());
                jsonObject.put("activities", edit_activities.getText().toString());
                jsonObject.put("type", type);
                jsonObject.put("category_id", typeId);
                // The sub-category key is left out entirely when none was picked.
                if (subTypeId != -1)
                    jsonObject.put("sub_category_id", subTypeId);
                jsonObject.put("city_id", cityId);

                /*put imagesArray*/
                jsonArray = new JSONArray();
                if (bitmapArrayList.size() > 0) {

                    for (int i = 0; i < bitmapArrayList.size(); i++) {
                        // Each extra bitmap is compressed and encoded again here at send time, so
                        // the body grows with the number of images.
                        jsonArray.put(encodeImage(bitmapArrayList.get(i).getBitmap()));
                    }
                }
                jsonObject.put("images", jsonArray);

            } catch (JSONException e) {
                // A JSONException is only printed; the partly built object is still posted below.
                e.printStackTrace();
            }

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            new WebRequestOkHttp3(this, URLS.registerCompany, body, ActivityHelper.Tags.Register, ActivityHelper.RequestType.Post, true);

        } else {
            ResourceUtil.showInternetAlert(this);

        }

    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (model == null) {

                            return;
                        }

                        if (tag == ActivityHelper.Tags.Register) {

                            boolean status = false;

                            // A missing "status" counts as failure.
                            status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                String message = "";

                                // On success the server's message is shown and back navigation
                                // closes this screen.
                                message = model.has("message") ? model.getString("message") : "";

                                Toast.makeText(RegisterFacActivity.this, message, Toast.LENGTH_SHORT).show();
                                onBackPressed();


                            } else {


                                String errorMessage = "";
                                // On failure the server's message is shown and the form stays
                                // open, so the user can correct it and send again.
                                errorMessage = model.has("message") ? model.getString("message") : "";
                                Toast.makeText(RegisterFacActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else if (tag == ActivityHelper.Tags.City) {

                            boolean status = false;

                            status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                // A successful reply replaces the list. Missing "data" or "cities"
                                // gives an empty list, while a failed status keeps the previous
                                // list, or null.
                                cityModelArrayList = new ArrayList<>();
                                JSONObject dataJson = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray cities = dataJson.has("cities") ? dataJson.getJSONArray("cities") : new JSONArray("[]");
                                for (int i = 0; i < cities.length(); i++) {
                                    cityModelArrayList.add(new CityModel(cities.getJSONObject(i), false));

                                }

                            }

                        } else if (tag == ActivityHelper.Tags.Sector) {

                            boolean status = false;

                            status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                // Both the factory and the supplier category replies land here, so
                                // this list always reflects the most recent type request.
                                typeModelArrayList = new ArrayList<>();
                                JSONObject dataJson = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray categories = dataJson.has("categories") ? dataJson.getJSONArray("categories") : new JSONArray("[]");
                                for (int i = 0; i < categories.length(); i++) {
                                    typeModelArrayList.add(new CityModel(categories.getJSONObject(i), false));

                                }

                            }

                        } else if (tag == ActivityHelper.Tags.SubSector) {
                            boolean status = false;

                            status = model.has("status") ? model.getBoolean("status") : false;
                            if (status) {
                                // Holds the sub-categories of the category picked most recently.
                                subTypeModelArrayList = new ArrayList<>();
                                JSONObject dataJson = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                                JSONArray subCategories = dataJson.has("sub_categories") ? dataJson.getJSONArray("sub_categories") : new JSONArray("[]");
                                for (int i = 0; i < subCategories.length(); i++) {
                                    subTypeModelArrayList.add(new CityModel(subCategories.getJSONObject(i), false));

                                }

                            }
                        }
                    } catch (
                            Exception ex) {
                        // Any parse error is printed, and the rest of that reply's handling is
                        // dropped.
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same bottom dialog, but for the single main image: the camera uses code 888 and the
     * gallery uses code 444. Both results replace factoryImages and imageEncode.
     */
    public void showgallary() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_item_gallarey, null);
        final MyTextView camera = view.findViewById(R.id.camera);
        final MyTextView gallary = view.findViewById(R.id.gallary);
        final MyTextView cancel = view.findViewById(R.id.cancel);
        camera.setGravity(Gravity.CENTER);
        gallary.setGravity(Gravity.CENTER);
        cancel.setGravity(Gravity.CENTER);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 888);
                dialog.dismiss();
            }
        });
        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallary(444);
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Compresses to JPEG at quality 40 and Base64-encodes the bytes. Base64.DEFAULT wraps the
     * output with line breaks every 76 characters.
     */
    private String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encImage;
    }

    /**
     * Opens a chooser for any image type. The request code picked by the caller decides in
     * onActivityResult whether the image becomes the main one (444) or an extra one (999).
     */
    private void openGallary(int REQ_CODE) {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), REQ_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Uri selectedImageUri = data.getData();
            if (selectedImageUri != null) {

                if (requestCode == 444 && resultCode == RESULT_OK && data != null) {
                    // Loads the full bitmap through the content resolver.
                    bitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    // Removing the padding lets the picked image fill the view instead of the
                    // placeholder's inset.
                    factoryImages.setPadding(0, 0, 0, 0);
                    factoryImages.setImageBitmap(bitmapImage);
                    // Encoded once here and reused as is by callRegister.
                    imageEncode = encodeImage(bitmapImage);
                    isImage = true;


                } else if (requestCode == 999 && resultCode == RESULT_OK && data != null) {
                    bitmapImage = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    bitmapArrayList.add(new ImageModel(bitmapImage));

                    // A fresh adapter over the same list is attached on each addition, and
                    // imageAdapter points at it for deleteImage.
                    imageAdapter = new ImageAdapter(bitmapArrayList, this, null, this);
                    imagesRecyclerView.setAdapter(imageAdapter);
                    imageAdapter.notifyDataSetChanged();
                }

            } else {
                if (requestCode == 888) {

                    Bundle extras = data.getExtras();
                    // The camera returns its thumbnail in the "data" extra.
                    bitmapImage = (Bitmap) extras.get("data");
                    factoryImages.setPadding(0, 0, 0, 0);
                    factoryImages.setImageBitmap(bitmapImage);
                    imageEncode = encodeImage(bitmapImage);
                    isImage = true;

                } else if (requestCode == 1) {
                    if (resultCode == RESULT_OK) {
                        // The picker returns the item's id, its name and its position in the list
                        // it was given.
                        cityId = data.getExtras().getInt("id");
                        textCity.setText(data.getExtras().getString("name"));
                        int pos = data.getExtras().getInt("position");
                        // Clears every flag and then marks only the chosen entry, so the picker
                        // opens with exactly one item marked next time; picking position 3 of 10
                        // leaves only index 3 set.
                        for (int i = 0; i < cityModelArrayList.size(); i++) {
                            cityModelArrayList.get(i).setSelected(false);

                        }
                        cityModelArrayList.get(pos).setSelected(true);
                    }

                } else if (requestCode == 2) {
                    if (resultCode == RESULT_OK) {
                        typeId = data.getExtras().getInt("id");
                        textType.setText(data.getExtras().getString("name"));
                        int pos = data.getExtras().getInt("position");
                        for (int i = 0; i < typeModelArrayList.size(); i++) {
                            typeModelArrayList.get(i).setSelected(false);

                        }
                        typeModelArrayList.get(pos).setSelected(true);
                        // A new category invalidates the old sub-category, so it is cleared and
                        // the new category's sub-categories are fetched from the endpoint for the
                        // current type ("0" means factory, anything else supplier).
                        text_sub_type.setText("");
                        subTypeId = -1;
                        if (type.equals("0"))
                            getFactorySubCategory();
                        else
                            getSuplierSubCategory();

                    }

                } else if (requestCode == 22) {
                    if (resultCode == RESULT_OK) {
                        subTypeId = data.getExtras().getInt("id");
                        text_sub_type.setText(data.getExtras().getString("name"));
                        int pos = data.getExtras().getInt("position");
                        for (int i = 0; i < subTypeModelArrayList.size(); i++) {
                            subTypeModelArrayList.get(i).setSelected(false);

                        }
                        subTypeModelArrayList.get(pos).setSelected(true);
                    }

                } else if (requestCode == 100) {
                    // Code 100 is the location settings dialog started by enableLoc; afterwards
                    // the device position is read again.
                    displayLocation(true);
                } else if (requestCode == 999) {

                    Bundle extras = data.getExtras();
                    bitmapImage = (Bitmap) extras.get("data");
                    bitmapArrayList.add(new ImageModel(bitmapImage));
                    imageAdapter = new ImageAdapter(bitmapArrayList, this, null, this);
                    imagesRecyclerView.setAdapter(imageAdapter);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /*Add MapView*/
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Centers on the current point at zoom 16, which is 0,0 until a location is known, and
        // installs the two listeners that keep latitude and longitude in step with the map.
        mMap = googleMap;


        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude
                        , longitude), 16f));


        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(latitude
                        , longitude), 16f));


        // When panning or zooming stops, the map center becomes the chosen point, so dragging the
        // map is enough to pick a spot.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng latLng = mMap.getCameraPosition().target;
                latitude = latLng.latitude;
                longitude = latLng.longitude;

            }
        });
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap sets the point directly and zooms to 17 on it; the idle listener then
                // records the same center once the animation ends.
                mMap.clear();
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude
                        , longitude), 17f));
            }
        });


    }

    /**
     * Requests the map again so onMapReady recenters with the coordinates held now and reinstalls
     * the listeners.
     */
    private void getMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Requests the location permissions when neither coarse nor fine is granted. Otherwise, with
     * Play services present, it rebuilds the client, creates the update request and tries to read
     * the position. The permission answer reaches onRequestPermissionsResult, which repeats the
     * same three steps.
     */
    private void setUpLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //Request runtime permission
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, MY_PERMISSION_REQUEST_CODE);

        } else {
            if (checkPlayServices()) {
                buildGoogleApiClint();
                createLocationRequest();
                displayLocation(true);
            }
        }
    }

    /**
     * Builds the high-accuracy request from the interval and displacement fields;
     * startLocationUpdate passes mLocationRequest.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);


    }

    /**
     * Builds a client for the location and Places geo data APIs. enableAutoManage ties it to this
     * activity with client id 0, and this activity receives the connection callbacks. Any
     * exception is only printed.
     */
    private void buildGoogleApiClint() {
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .enableAutoManage(this, 0, this)
                    .addApi(LocationServices.API)
                    .addApi(Places.GEO_DATA_API)
                    .build();
            // connect is also called from onStart, onResume and after a suspension.
            mGoogleApiClient.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A problem the user can resolve shows
     * the library's error dialog; anything else shows a toast. Both cases return false.
     */
    private boolean checkPlayServices() {
        int resutl = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resutl != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resutl))
                GooglePlayServicesUtil.getErrorDialog(resutl, this, PLAY_SERVICE_RES_REQUEST).show();
            else {
                Toast.makeText(this, "This device is not supported", Toast.LENGTH_SHORT).show();

            }
            return false;

        }
        return true;
    }

    private void stopLocationUpdate() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleApiClient.stopAutoManage(this);


    }

    private void displayLocation(boolean fromLocation) {
        // With fromLocation true, the device fix is copied into the point and the map reloaded;
        // with false, only the camera moves to the point already held. It returns early without
        // either permission, without a connection, or without a last known fix, which is logged.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
            return;
        // The client can be read only once connected; onConnected shows the location then.
        if (!mGoogleApiClient.isConnected())
            return;


        // getLastLocation can return null when no fix is cached yet, which leads to the log branch
        // below.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            if (fromLocation) {
                // The device position is taken only while no place is held (still 0,0), so a
                // later update or reconnect keeps a point picked on the map.
                if (latitude != 0 || longitude != 0)
                    return;
                latitude = mLastLocation.getLatitude();
                longitude = mLastLocation.getLongitude();

                // Reloading the map calls onMapReady, which recenters on these coordinates at zoom
                // 16. onLocationChanged also ends here, and updates come at most once a second and
                // only after 10 m of movement.
                getMap();
            } else {


                // This branch uses mMap, which onMapReady sets.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(latitude
                                , longitude), 16f));


                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(latitude
                                , longitude), 16f));

            }

        } else {
            Log.d("ERROR", "Cannot get your location");

        }
    }

    /**
     * Subscribes this activity to fused location updates with mLocationRequest; without either
     * permission it returns without subscribing.
     */
    private void startLocationUpdate() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored, but displayLocation reads getLastLocation again before using it.
        mLastLocation = location;
        displayLocation(true);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Once connected, the client can be read: the position is taken once and then continuous
        // updates start.
        displayLocation(true);
        startLocationUpdate();

    }

    @Override
    public void onConnectionSuspended(int i) {
        // After a suspension the client reconnects at once.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkPlayServices()) {
                        buildGoogleApiClint();
                        createLocationRequest();
                        displayLocation(true);

                    }
                }
        }
    }

    @Override
    public void onStart() {
        // Connects before the superclass start, so the location client is already connecting when
        // the screen becomes visible.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Without either permission, only the superclass stop runs.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // TODO: Consider calling
            //    ActivityCompat#requestPermissions
            // here to request the missing permissions, and then overriding
            //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
            //                                          int[] grantResults)
            // to handle the case where the user grants the permission. See the documentation
            // for ActivityCompat#requestPermissions for more details.
            super.onStop();
            return;
        }
        // Stops location handling and disconnects the client until onStart or onResume connects it
        // again.
        stopLocationUpdate();
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Asks the settings API whether high-accuracy location can be served. RESOLUTION_REQUIRED
     * starts the system dialog under request code 100, handled in onActivityResult; other status
     * codes get no action. The 30 s and 5 s intervals apply only to this check.
     */
    private void enableLoc() {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // Asks the system to show the settings dialog whenever location needs to be switched on.
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                final Status status = result.getStatus();

                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            RegisterFacActivity.this.startIntentSenderForResult(status.getResolution().getIntentSender(), 100, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-management is released and the client disconnected on every pause. onResume
        // connects it again.
        mGoogleApiClient.stopAutoManage(this);
        mGoogleApiClient.disconnect();
    }
}
