/*
 * Loads the page named by the link extra in a WebView with JavaScript enabled and watches each
 * page that finishes loading. myWebClint keeps every navigation inside this WebView, and a
 * finished URL containing "receipt" sets RESULT_OK and closes the screen, reporting success to the
 * activity that started it.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyTextView;

public class WebViewActivity extends AppCompatActivity {
    MyTextView textToolTile;
    WebView webView;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to this layout.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The language is applied once here, before init, and not again on resume.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this),this);
        init();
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
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));
        textToolTile=findViewById(R.id.toolbar_title);
        webView=findViewById(R.id.web);

        textToolTile.setText(getString(R.string.pay_viza));
        // The client is set before loadUrl so that events from the first page also reach it.
        webView.setWebViewClient(new myWebClint());
        webView.getSettings().setJavaScriptEnabled(true);
        // The address to open comes only from the link extra of the starting Intent.
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
    public class myWebClint extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL in the same view and returning true keeps the navigation inside this
            // WebView rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // the payment page redirects to a receipt page on success
            if( url.contains("receipt")){
                // The match is a plain substring test on the full URL, so any finished URL
                // containing "receipt" counts as success.
                Intent intent = new Intent();

                setResult(RESULT_OK , intent );
                // Closing right after setResult delivers RESULT_OK to the caller's
                // onActivityResult.
                onBackPressed();

            }
            else if( url.contains("FAILED")){

            }

        }
    }
}
