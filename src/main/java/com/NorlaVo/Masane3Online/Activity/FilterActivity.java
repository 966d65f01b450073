/*
 * Displays the filter layout and nothing else: it reads no extras, sets no listeners and sends no
 * requests.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.NorlaVo.Masane3Online.R;

public class FilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
    }
}
