/*
 * Settings screen with a language spinner (Arabic, English), a notification spinner (yes, no) and
 * a tappable slogan. init fills both spinners, selects entries from the stored language and
 * notification flag, and captures oldLanguage before attaching the listeners. Choosing a language
 * goes through changeLang, which updates the resources' configuration, saves the code and restarts
 * at HomeActivity only when the code differs from oldLanguage. Choosing a notification option
 * subscribes to or unsubscribes from one Firebase topic and saves the matching flag.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Locale;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {


    MyTextView mTextToolTile;
    Spinner mSpinnerLanguage;
    Spinner mSpinnerNotifcation;
    ArrayList<String> mArrayLanguage =new ArrayList<>();
    ArrayList<String> mArrayNotification =new ArrayList<>();
    Toolbar toolbar;
    /**
     * Language in effect when the screen opened. changeLang compares against it to decide whether
     * to restart.
     */
    String oldLanguage;
    MyTextView mTextSlogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(SettingActivity.this).equals("en")){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        }else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");

        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(R.string.Setting);
        mSpinnerLanguage = findViewById(R.id.spinner_language);
        mSpinnerNotifcation = findViewById(R.id.spinner_notification);
        mTextSlogan = findViewById(R.id.solgan);
        mTextSlogan.setOnClickListener(this);

        // Item order matters: index 0 maps to "ar" and index 1 to "en", both here and in the
        // listener below.
        mArrayLanguage.add(getString(R.string.arabic));
        mArrayLanguage.add(getString(R.string.english));
        ResourceUtil.setSpinnerCustomAdubter(mSpinnerLanguage,mArrayLanguage,R.layout.custom_spinner_item_fac,this);

        mArrayNotification.add(getString(R.string.yes));
        mArrayNotification.add(getString(R.string.no));
        ResourceUtil.setSpinnerCustomAdubter(mSpinnerNotifcation,mArrayNotification,R.layout.custom_spinner_item_fac,this);

        oldLanguage= ResourceUtil.getCurrentLanguage(SettingActivity.this);
        // A stored code other than "ar" or "en" leads to no setSelection call here.
        if(oldLanguage.equals("ar")){
            mSpinnerLanguage.setSelection(0);
        }else if(oldLanguage.equals("en")){
            mSpinnerLanguage.setSelection(1);
        }

        // Index 0 stands for notifications on and index 1 for off, matching the listener's
        // subscribe and unsubscribe.
        if (ResourceUtil.getNotification(this)){
            mSpinnerNotifcation.setSelection(0);
        }else {
            mSpinnerNotifcation.setSelection(1);
        }


        // Spinners can also report the initial selection when first laid out. That runs changeLang
        // with the current language, and the oldLanguage check keeps it from restarting the app.
        mSpinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i==0){
                    changeLang("ar");
                }else if (i==1){
                    changeLang("en");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinnerNotifcation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Like the language spinner, the first layout may report the stored choice. That
                // re-sends the same subscribe or unsubscribe call and saves the same flag.
                if (i==0){
                    FirebaseMessaging.getInstance().subscribeToTopic("masane3online");
                    ResourceUtil.saveNotification(true,SettingActivity.this);
                }else if (i==1){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("masane3online");
                    ResourceUtil.saveNotification(false ,SettingActivity.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }




    @Override
    protected void onResume() {
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);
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

    public void changeLang(String lang) {
        // An empty code returns before anything is changed or saved.
        if (lang.equalsIgnoreCase(""))
            return;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // The Configuration is fresh, so only its locale is set before it replaces the resources'
        // configuration.
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        ResourceUtil.saveLocale(lang,this);

        // Restart from the home screen only when the language actually changed
        if (!oldLanguage.equals(lang)){
            // For example, with oldLanguage "ar", picking English (index 1) passes "en", which
            // differs, so HomeActivity starts and finishAffinity closes this activity and those
            // below it with the same affinity in the task.
            startActivity(new Intent(SettingActivity.this,HomeActivity.class));
            finishAffinity();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.solgan) {
            // An ACTION_VIEW intent for the fixed address, left to whichever app handles it.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://promo.example/slogan")));
        }
    }
}
