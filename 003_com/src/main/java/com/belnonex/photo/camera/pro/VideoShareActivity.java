/*
 * Shows the result screen for a recorded video. The path from the "uri" extra is read into one
 * frame with MediaMetadataRetriever, which fills the preview and, scaled and blurred, the
 * background. Taps on the preview or zoom icon open the file in a video viewer, and the share
 * buttons send it with ACTION_SEND, both through FileProvider content URIs. The navigation buttons
 * return result codes and close other screens through their static instances. onDestroy recycles
 * the frame bitmap, so nothing may use it after that.
 */
package com.belnonex.photo.camera.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import meltavik.best.libfacestickercamera.preview.VideoPreviewActivity;

import java.io.File;

import org.obvivex.lib.bitmap.output.share.ShareTextUtil;
import org.obvivex.lib.packages.OtherAppPackages;
import org.obvivex.lib.filter.cpu.normal.FastBlurFilter;

public class VideoShareActivity extends Activity implements View.OnClickListener  {

    private ImageView previewView;
    private Bitmap sourceBitmap; //分享用的图片大图
    TextView savePathView;
    private String pendingTag = "";
    private String filePath;
    /**
     * When true, the back, home and make-another buttons ignore clicks.
     */
    private boolean locked = false;
    private boolean isExporting = false;
    private boolean isRecording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoshare);
        // The extra's value is used as a plain file-system path, both for the retriever and for
        // java.io.File.
        filePath = getIntent().getStringExtra("uri");
        // Frame extraction must run before setupViews because the preview and the blurred
        // background both read sourceBitmap; it stays null if the video could not be read.
        sourceBitmap = extractFrame(filePath);
        setupViews();
    }

    public void setupViews(){
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        // Home starts disabled and is re-enabled by the 500 ms delayed post below, so taps in the
        // first half-second after the screen opens do nothing.
        findViewById(R.id.btn_back_home).setEnabled(false);
        findViewById(R.id.btn_make_another_pic).setOnClickListener(this);

        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);

        //设置分享bitmap大图
        ((ImageView) findViewById(R.id.iv_share_bmp_preview)).setImageBitmap(sourceBitmap);

        //背景也是用这张图片模糊处理后的
        ((ImageView) findViewById(R.id.iv_blur_bg)).setImageBitmap(createBlurredBackground());
        // Builds a content URI through the FileProvider whose authority is the package name plus
        // ".fileprovider" and grants the viewer read access, since another app cannot open this
        // app's file path directly; a null path or missing file makes the tap do nothing.
        findViewById(R.id.ly_preview).setOnClickListener(new android.view.View.OnClickListener() {
                                                             public void onClick(View view) {
                                                                 if (filePath == null) return;
                                                                 final File file = new File(filePath);
                                                                 if (!file.exists()) return;
                                                                 Intent intent = new Intent("android.intent.action.VIEW");
                                                                 intent.setDataAndType(FileProvider.getUriForFile(VideoShareActivity.this, getPackageName() + ".fileprovider", file), "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                 VideoShareActivity.this.startActivity(intent);
                                                             }
                                                         }
        );
        new Handler().postDelayed(new Runnable() {
            public void run() {
                VideoShareActivity.this.findViewById(R.id.btn_back_home).setEnabled(true);
            }
        }, 500);

        findViewById(R.id.img_zoom_share).setOnClickListener(new android.view.View.OnClickListener() {
                                                                 public void onClick(View view) {
                                                                     if (filePath == null) return;
                                                                     final File file = new File(filePath);
                                                                     if (!file.exists()) return;
                                                                     Intent intent = new Intent("android.intent.action.VIEW");
                                                                     intent.setDataAndType(FileProvider.getUriForFile(VideoShareActivity.this, getPackageName() + ".fileprovider", file), "video/mp4").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                     VideoShareActivity.this.startActivity(intent);
                                                                 }
                                                             }
        );

        // The same ImageView already received the frame above; the field keeps the reference so
        // onDestroy can detach the bitmap.
        previewView = (ImageView) this.findViewById(R.id.iv_share_bmp_preview);
        previewView.setImageBitmap(sourceBitmap);

        // If filePath is null, the label shows the text "null" after the prefix, by Java string
        // concatenation.
        savePathView = (TextView)findViewById(R.id.txt_save_path); savePathView.setText(getResources().getString(
                R.string.save_path)+filePath);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking: each onResume call is paired with this onPause call.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewView != null) {
            // Detaching first keeps the view from drawing the bitmap after it is recycled below.
            previewView.setImageBitmap(null);
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
    /**
     * Back returns code 1006 with isSaved=true. Home finishes MakeUpActivity and
     * VideoPreviewActivity, then returns code 1. Make-another opens the photo selector, closes the
     * same two screens and sets code 1 without finishing this one. Instagram and Facebook go
     * through shareToApp, and more sends to any matching app.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if(locked){
                    return;
                }
                Intent _data = new Intent();
                _data.putExtra("isSaved", true);
                setResult(1006, _data);
                finish();
                break;
            case R.id.btn_back_home:
                if(locked){
                    return;
                }
                if (MakeUpActivity.sInstance != null) {
                    MakeUpActivity.sInstance.finish();
                    MakeUpActivity.sInstance.releaseResources();
                }
                if (VideoPreviewActivity.sInstance != null){
                    VideoPreviewActivity.sInstance.finish();
                    VideoPreviewActivity.sInstance = null;
                }
                setResult(1);
                finish();
                break;
            case R.id.btn_make_another_pic:
                if(locked){
                    return;
                }
                startActivity(new Intent(this, SgSinglePhotoSelectorActivity.class));
                if (MakeUpActivity.sInstance != null) {
                    MakeUpActivity.sInstance.finish();
                    MakeUpActivity.sInstance.releaseResources();
                }
                if (VideoPreviewActivity.sInstance != null){
                    VideoPreviewActivity.sInstance.finish();
                    VideoPreviewActivity.sInstance = null;
                }
                setResult(1);
                break;
            case R.id.btn_share_facebook:
                shareToApp(OtherAppPackages.FACEBOOK_PACKAGE);
                break;
            case R.id.btn_share_instagram:
                shareToApp(OtherAppPackages.INSTAGRAM_PACKAGE);
                break;
            // No package is set, so any app accepting video/mp4 ACTION_SEND can receive it; a
            // missing file makes the tap do nothing.
            case R.id.btn_share_more:
                if (filePath == null) {
                    return;
                }
                final File file = new File(filePath);
                if (file.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoShareActivity.this, getPackageName() + ".fileprovider", file));
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                    intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(this));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Sends the video to one app by package. A null or empty package, a null path or a missing
     * file return without feedback; a package that isn't installed gets a long toast instead of
     * the intent. The intent carries the FileProvider URI as EXTRA_STREAM plus share text, and is
     * started for a result with request code 10001.
     */
    public void shareToApp(String pkg) {
        if (pkg == null || pkg.length() <= 0)
            return;
        if (filePath == null) {
            return;
        }
        final File file = new File(filePath);
        if(!file.exists()){
            return;
        }
        if (!org.obvivex.lib.app.AppInstallUtil.isAppInstalled(this, pkg)) {
            Toast.makeText(VideoShareActivity.this, VideoShareActivity.this.getResources()
                    .getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoShareActivity.this, getPackageName() + ".fileprovider", file));
        intent.setPackage(pkg);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
        intent.putExtra(Intent.EXTRA_TEXT, ShareTextUtil.getShareText(this));

        startActivityForResult(intent, 10001);
    }

    /**
     * Returns one frame of the video at filePath, or null if the source cannot be opened or
     * decoded. getFrameAtTime() with no argument lets the retriever pick a representative frame.
     * The IllegalArgumentException handler must come before RuntimeException because it is a
     * subclass; a null path lands there. release() runs in finally so the retriever is freed on
     * every path, and its own failure is only logged.
     */
    public Bitmap extractFrame(String filePath) {
        Log.i("lucav", "v  filePath:" + filePath);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {

            ex.printStackTrace();
        } catch (RuntimeException ex) {

            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            }
            catch (Exception ex) {

                ex.printStackTrace();
            }
        }

        return bitmap;
    }

    // 产生一张模糊处理后的sourceBitmap的背景图bitmap
    private Bitmap createBlurredBackground() {
        // 取帧失败时没有可模糊的图片
        if (sourceBitmap == null) {
            return null;
        }
        int v = 50;
        // The frame is scaled to a fixed 300x300 whatever its aspect ratio, so a 720x1280 frame
        // ends up square and stretched sideways. Blurring this small copy with radius 50 costs far
        // less than blurring the full frame, and false skips filtering while scaling.
        Bitmap backgroundBitmap = Bitmap.createScaledBitmap(sourceBitmap, 300, 300, false);
        return FastBlurFilter.blur(backgroundBitmap, v, true);
    }
}
