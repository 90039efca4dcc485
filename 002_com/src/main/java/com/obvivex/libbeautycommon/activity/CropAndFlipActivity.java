/*
 * Activity that inflates the crop layout when created and adds nothing beyond the standard
 * activity lifecycle.
 */
package com.obvivex.libbeautycommon.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvivex.libbeautycommon.R;

public class CropAndFlipActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
    }
}
