/*
 * Shows a document whose address arrives in the "path" intent extra, loading it into a WebView
 * through the Google Docs viewer. init sets up the toolbar, applies the saved language once,
 * configures the WebView and then calls startWebView. startWebView installs the link-handling
 * client before it loads the first viewer URL.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

public class CvActivity extends AppCompatActivity{

    MyTextView mTextToolTile;

    Toolbar toolbar;

    String path;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv);

        init();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }



    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (ResourceUtil.getCurrentLanguage(this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);

            // Unlike the two BaseActivity screens, this one applies the language once here in init
            // and does not repeat it in onResume.
            ResourceUtil.changeLang("en", this);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
            ResourceUtil.changeLang("ar", this);
        }
        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText(getResources().getString(R.string.cv));
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));

        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not read other file URLs or content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());


        path=getIntent().getStringExtra("path");
        startWebView(path);


    }

    private void startWebView(String path) {

        // The client is installed before the first loadUrl, so links inside the initial page
        // already go through shouldOverrideUrlLoading.
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String newUrl = "https://docs.google.com/viewerng/viewer?url=" + url;
                view.loadUrl(newUrl);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

        });

        // The path is appended exactly as it was received from the intent.
        String newUrl = "https://docs.google.com/viewerng/viewer?url=" + path;
        webView.loadUrl(newUrl);
    }


}
