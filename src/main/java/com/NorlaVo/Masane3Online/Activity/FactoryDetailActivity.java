package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.NorlaVo.Masane3Online.Fragment.AboutFactoryFragment;
import com.NorlaVo.Masane3Online.Fragment.GallaryFactoryFragment;
import com.NorlaVo.Masane3Online.Fragment.NewsFactoryFragment;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.OnDataPass;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

/**
 * Factory page: about, gallery and news tabs. The factory twin of SuplierDetailActivity, on the
 * same layout and the default (factory) theme. Also opened from a share link by slug.
 */
public class FactoryDetailActivity extends BaseActivity implements View.OnClickListener, OnDataPass {

    RadioButton radioNews, radioImage, radioAbout;
    private int currentPosition = 0;
    private Fragment[] fragments = {new AboutFactoryFragment(), new GallaryFactoryFragment(), new NewsFactoryFragment()};
    Toolbar toolbar;
    public MyTextView mTextToolTile;
    Uri appLinkData;
    public int companyId;
    Bundle bundle;
    public String share_link = "";
    boolean isFollow;
    /**
     * Never null: AboutFactoryFragment calls equals on it. Empty unless opened from a link.
     */
    String factory_slug = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suplier_detail);
        handelAppLink();
        init();
    }

    private void handelAppLink() {
        Intent appLinkIntent = getIntent();
        appLinkData = appLinkIntent.getData();
        if (appLinkData != null) {
            String link = appLinkData.toString();
            if (link.contains("/ar/")) {
                ResourceUtil.changeLang("ar", this);
            } else {
                ResourceUtil.changeLang("en", this);
            }
            factory_slug = appLinkData.getLastPathSegment();
            if (factory_slug == null)
                factory_slug = "";
        }

    }

    /**
     * Called by AboutFactoryFragment once the factory (found by slug) gives its real id, so the
     * gallery and news tabs load that factory.
     */
    public void refresh() {
        bundle.putInt("id", companyId);
        bundle.putString("factory_slug", factory_slug);
        fragments[0].setArguments(bundle);
        fragments[1].setArguments(bundle);
        fragments[2].setArguments(bundle);
    }

    // Share
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    private void init() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }
        setTitle("");
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(getIntent().getStringExtra("name"));

        companyId = getIntent().getIntExtra("id", 0);
        bundle = new Bundle();
        bundle.putInt("id", companyId);
        bundle.putString("factory_slug", factory_slug);
        fragments[0].setArguments(bundle);
        fragments[1].setArguments(bundle);
        fragments[2].setArguments(bundle);

        radioNews = findViewById(R.id.radio_news);
        radioAbout = findViewById(R.id.radio_about);
        radioImage = findViewById(R.id.radio_image);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");
        radioNews.setTypeface(typeface);
        radioAbout.setTypeface(typeface);
        radioImage.setTypeface(typeface);
        switchFragment(0);

        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            radioAbout.setBackgroundResource(R.drawable.radio_selector_news_ar_suplier);
            radioNews.setBackgroundResource(R.drawable.radio_selector_about_ar_suplier);
        }

        radioAbout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchFragment(0);
                }
            }
        });

        radioNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && currentPosition != 2) {
                    switchFragment(2);
                }
            }
        });

        radioImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && currentPosition != 1) {
                    switchFragment(1);
                }
            }
        });

        if (appLinkData != null) {
            // The link's language was applied after the layout was inflated, so the tab labels
            // are set again in that language.
            radioAbout.setText(getResources().getString(R.string.about_sup));
            radioImage.setText(getResources().getString(R.string.gallary1));
            radioNews.setText(getResources().getString(R.string.news));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share: {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, share_link);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        String language = ResourceUtil.getCurrentLanguage(this);
        ResourceUtil.changeLang(language, FactoryDetailActivity.this);
        super.onResume();
    }

    private void switchFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String tag = fragments[position].getClass().getName();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            ft.add(R.id.fragment_container, fragments[position], tag);
        } else {
            // After a rotation the restored fragment is the one shown and hidden.
            fragments[position] = fragment;
        }
        ft.hide(fragments[currentPosition]);
        ft.show(fragments[position]);
        ft.commit();
        currentPosition = position;
    }

    @Override
    public void onDataPass(boolean is_follow) {
        isFollow = is_follow;
    }

    /**
     * FactoryFragment (request 3) reads is_follow and position to update the row it opened.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("is_follow", isFollow);
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
