/*
 * Settings screen made of plain rows: rating dialog, feedback mail, sharing a fixed store text,
 * following an account, privacy and terms pages, and back. onCreate wires every row to the one
 * onClick switch, which maps each row id to its action. onResume refreshes the version label each
 * time the screen comes back.
 */
package com.belnonex.photo.camera.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnonex.photo.camera.pro.rate.FeedbackMailer;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.rate.dialog.RateDialog;
import org.obvivex.lib.share.ShareUtil;

public class HomeSettingsActivity extends Activity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_settings);

        setupTitle();

        findViewById(R.id.ly_rate).setOnClickListener(this);
        findViewById(R.id.ly_feedback).setOnClickListener(this);
        findViewById(R.id.ly_share).setOnClickListener(this);
        findViewById(R.id.ly_follow).setOnClickListener(this);
        findViewById(R.id.ly_back).setOnClickListener(this);
        findViewById(R.id.ly_privacy).setOnClickListener(this);
        findViewById(R.id.ly_terms).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_rate:
                // The dialog's message, button texts and title all come from string resources
                // before it is shown.
                RateDialog rateHelper = new RateDialog(this);
                rateHelper.setMessage(getString(R.string.rate_msg));
                rateHelper.setPositiveText(getString(R.string.rate_ok));
                rateHelper.setNegativeText(getString(R.string.rate_dismiss));
                rateHelper.setTitle(getString(R.string.rate_title));
                rateHelper.show();
                break;
            case R.id.ly_feedback:
                try {
                    // Any exception while building or sending the feedback is caught and logged,
                    // so the settings screen stays open.
                    new FeedbackMailer(this).sendFeedback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ly_share:
                ShareUtil.share(this, null, "Pretty Makeup", "Pretty Makeup:Best photo editor to provide the camera and makeup for instagram.get it from Google play： https://play.google.com/store/apps/details?id=photo.photoeditor.snappycamera.prettymakeup");
                break;
            case R.id.ly_follow:
                // Tries the installed Instagram app first by pinning the view intent to its
                // package. If that start throws, for example because no activity matches, the same
                // link is opened without a package so any other handler can take it.
                if (ShareUtil.isInstagramInstalled(this)) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/exampleapp"));
                        i.setPackage("com.instagram.android");
                        startActivity(i);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }


                break;
            case R.id.ly_back:
                // Closing this activity returns to the screen that started it, normally the home
                // screen.
                finish();
                break;
            case R.id.ly_privacy:
                Uri uri1 = Uri.parse("http://policy.example/Andriod/PrettyMakeup/PrivacyPolicy.html");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                startActivity(intent1);
                break;
            case R.id.ly_terms:
                Uri uri2 = Uri.parse("http://policy.example/Andriod/PrettyMakeup/TermsOfUse.html");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                startActivity(intent2);
                break;
        }

    }

    private void setupTitle() {
        TextView textView = (TextView) findViewById(R.id.text_title);
        // Gives the title text's paint a stroke width of 0.5; it is only visible if that paint
        // draws strokes.
        textView.getPaint().setStrokeWidth(0.5f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        PackageInfo pi = null;
        try {
            // Reads this app's own package info on each resume, and the label becomes "V" plus
            // versionName; for example, versionName 2.3.1 shows as V2.3.1. A NameNotFoundException
            // is only logged and leaves the label unchanged.
            pi = getPackageManager().getPackageInfo(HomeSettingsActivity.this.getPackageName(), 0);
            String versionName = pi.versionName;
            int versionCode = pi.versionCode;
            TextView textView = (TextView) findViewById(R.id.text_versionname);
            textView.setText("V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }
}
