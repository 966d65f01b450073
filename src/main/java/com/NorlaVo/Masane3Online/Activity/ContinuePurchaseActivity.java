/*
 * Collects a buyer's name, region, country, mobile and address, checks that none is empty, and
 * passes them on to VerifyOrderActivity. onClick runs checkText, and only when it returns true
 * does it start the verify screen for a result with request code 1. When that screen returns
 * RESULT_OK, onActivityResult passes RESULT_OK back to this screen's own caller and closes it, so
 * a completed verify step unwinds both screens.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.view.MyButton;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;

public class ContinuePurchaseActivity extends BaseActivity implements View.OnClickListener {


    MyButton        btnContinue;
    MyTextView      mTextToolTile;
    MyEditText      editAddresse ,editCountry ,editFullName ,editMobile ,editRegion;
    Toolbar         toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so that the layout
        // inflates with AppTheme4's styles.
        setTheme(R.style.AppTheme4);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_purchase);

        init();
    }


    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (ResourceUtil.getCurrentLanguage(ContinuePurchaseActivity.this).equals("en")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        }

        setTitle("");
        mTextToolTile = findViewById(R.id.toolbar_title);
        mTextToolTile.setText( getString(R.string.continue_price));

        editAddresse=findViewById(R.id.edit_text_addresse);
        editCountry=findViewById(R.id.edit_text_country);
        editFullName=findViewById(R.id.edit_text_name);
        editMobile=findViewById(R.id.edit_text_mobile);
        editRegion=findViewById(R.id.edit_text_region);

        btnContinue=findViewById(R.id.btn_continue);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary4));

        btnContinue.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId() ){

            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

    }



    @Override
    protected void onResume() {

        // The saved language is re-applied before super.onResume each time this screen comes back
        // to the front.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(ContinuePurchaseActivity.this),ContinuePurchaseActivity.this);

        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_continue:
                // Field values are read at click time and sent under the keys "name", "add",
                // "country", "region" and "mobile". Request code 1 is the value onActivityResult
                // matches on.
                if (checkText())
                    startActivityForResult(new Intent(ContinuePurchaseActivity.this, VerifyOrderActivity.class)

                            .putExtra("name", editFullName.getText().toString())
                            .putExtra("add", editAddresse.getText().toString())
                            .putExtra("country", editCountry.getText().toString())
                            .putExtra("region", editRegion.getText().toString())
                            .putExtra("mobile", editMobile.getText().toString()),
                            1);
                break;

        }

    }

    /**
     * Checks the fields in a fixed order (name, region, country, mobile, address) and stops at the
     * first empty one, showing only that field's toast. For example, with a name typed and the
     * region blank, it shows r_region and returns false, and the verify screen is not opened.
     * isEmpty treats a value made only of spaces as filled.
     */
    private boolean checkText() {

         if (editFullName.getText().toString().isEmpty()){
             Toast.makeText(ContinuePurchaseActivity.this, getString(R.string.r_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (editRegion.getText().toString().isEmpty()){
             Toast.makeText(ContinuePurchaseActivity.this, getString(R.string.r_region), Toast.LENGTH_SHORT).show();
            return false;

        }
        else if (editCountry.getText().toString().isEmpty()){
             // The country field reports that it is empty with the r_city string.
             Toast.makeText(ContinuePurchaseActivity.this, getString(R.string.r_city), Toast.LENGTH_SHORT).show();
            return false;

        }
        else if (editMobile.getText().toString().isEmpty()){
             Toast.makeText(ContinuePurchaseActivity.this, getString(R.string.r_mobile), Toast.LENGTH_SHORT).show();
            return false;

        }
        else if (editAddresse.getText().toString().isEmpty()){
             Toast.makeText(ContinuePurchaseActivity.this, getString(R.string.r_addresse), Toast.LENGTH_SHORT).show();
            return false;

        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a verify screen that ends without RESULT_OK, leaves the user
        // on this form.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The returned intent holds no extras, so the caller receives only the RESULT_OK code.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

}
