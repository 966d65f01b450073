/*
 * Shows the activity_policy layout and nothing else, with no toolbar setup, language handling or
 * requests.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.NorlaVo.Masane3Online.R;

public class PolicyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
