/*
 * Displays the shipper detail layout; it holds no state and handles no input.
 */
package com.garritor.quickmatch51.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garritor.quickmatch51.R;

public class ShipperDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipper_detail);
    }
}
