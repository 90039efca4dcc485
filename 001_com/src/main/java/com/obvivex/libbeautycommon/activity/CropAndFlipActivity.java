/*
 * Shows the activity_crop layout; onCreate only calls the superclass and then sets that content
 * view, with no other logic.
 */
package com.obvivex.libbeautycommon.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belnonex.photo.camera.beauty.pro.R;

public class CropAndFlipActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_crop);
    }
}
