/*
 * Plays a recorded sticker video full screen in a loop and lets the user keep it, share it or
 * discard it. onCreate reads the video path, the ratio mode and the share activity class name from
 * the launching intent. onResume builds the main-thread handler, sizes the VideoView for the ratio
 * and, after a half-second wait on a background thread, sends message 4 so playback starts. Saving
 * or launching the share screen sets returnToTarget, after which back goes straight to
 * getTargetClass(); before that, back opens a confirm dialog whose OK deletes the file. A result
 * code of 0x111 closes the screen.
 */
package meltavik.best.libfacestickercamera.p018a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.File;

import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 表情贴纸 视频预览
 */
public class TemplateVideoPreviewActivity extends AppCompatActivity {
    public VideoView videoView;
    private View saveButton;
    public Handler handler;
    public String videoPath;
    private FrameLayout bottomToolLayout;
    private String shareActivityName;
    private int screenWidth, screenHeight;
    private int unusedCounterA = 0;
    private int unusedCounterB = 0;
    private String shareVideoActivityName;
    private View shareButton;
    /**
     * When showing, the first back press only dismisses it and clears the field, without leaving
     * the screen.
     */
    public PopupWindow popupWindow;
    /**
     * True once the video is saved or the share screen has been launched; back handling then skips
     * the exit dialog, whose OK would delete the file.
     */
    public Boolean returnToTarget = false;
    /**
     * Ratio mode from the "videoradio" extra: 0 gives a 9:16 frame, 1 a full-width frame 4/3 as
     * tall as it is wide, and any other value a square; a missing extra gives 0.
     */
    private int videoRatio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stickervideopreview);
        screenWidth = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());
        shareActivityName = getIntent().getStringExtra("ShareActivity");
        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");
        videoPath = getIntent().getStringExtra("videopath");

        videoRatio = getIntent().getIntExtra("videoradio", 0);
        initViews();
    }

    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The save work lives in the handler built in onResume, under message 1.
                handler.sendEmptyMessage(1);
            }
        });

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-way choice as the back key in onKeyDown: go to the target once saved
                // or shared, else close an open popup, else ask before discarding.
                if (returnToTarget) {
                    Intent intent = new Intent(TemplateVideoPreviewActivity.this,getTargetClass());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    showExitDialog();
                }
            }
        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });

        videoView = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomToolLayout = (FrameLayout) findViewById(R.id.bottom_tool);
    }

    /**
     * Deletes on a worker thread, then posts the media-scan broadcast back to the main looper so
     * the media store rescans the now-missing path. Does nothing when the path is null or not a
     * regular file.
     */
    public void deleteVideoFile() {
        if (videoPath != null) {
            final File file = new File(videoPath);
            if (file.exists() && file.isFile()) {
                new Thread() {
                    @Override
                    public void run() {
                        file.delete();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                TemplateVideoPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            }
                        });
                    }
                }.start();
            }
        }
    }

    /**
     * Scans the file into the media store, then loads the share activity class named by the
     * "ShareVideoActivity" extra and starts it for result with request 0x110, passing the path
     * under "uri". If the class can't be found, the stack trace is printed and returnToTarget
     * stays false.
     */
    public void shareVideo() {
        if (videoPath != null) {
            if (videoPath != null) {
                final File file = new File(videoPath);
                if (file.exists()) {
                    TemplateVideoPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
            }
            try {
                Intent intent = new Intent(TemplateVideoPreviewActivity.this, Class.forName(shareVideoActivityName));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent, 0x110);
                returnToTarget = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler on each resume, bound to the main looper because onResume runs on it;
        // message 1 saves and leaves, message 4 starts playback, and other codes are ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Set before the existence check, so even if the file is gone, back no longer
                    // offers the delete dialog.
                    returnToTarget = true;
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        if (file.exists()) {
                            TemplateVideoPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            Intent intent = new Intent(TemplateVideoPreviewActivity.this, getTargetClass());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if (msg.what == 4) {
                    startVideoPlayback();
                }
            }
        };

        if (videoRatio == 0) {
            // 9:16 frame sized from height: screen height minus 130 dp. If those give 1920 and
            // 390, the height is 1530 and the width is 1530*9/16 = 860 after integer division.
            int height = ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.dip2px(this, 130.0f);
            videoView.getLayoutParams().height = height;
            videoView.getLayoutParams().width = height * 9 / 16;
        } else if (videoRatio == 1) {
            // Full width, 4/3 as tall: a 1080 px wide screen gives 1080*4/3 = 1440.
            videoView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
            videoView.getLayoutParams().height = (int) (ScreenInfoUtil.getScreenWidth(this) * 4f / 3f);
        } else {
            // Square frame pushed down by a quarter of the spare height: 1920 high and 1080 wide
            // give (1920-1080)/4 = 210 px top margin. The cast needs FrameLayout params or it
            // throws.
            videoView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
            videoView.getLayoutParams().height = ScreenInfoUtil.getScreenWidth(this);
            ((FrameLayout.LayoutParams) videoView.getLayoutParams()).topMargin = (ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.getScreenWidth(this)) / 4;
        }

        // Waits 500 ms off the main thread, then message 4 runs startVideoPlayback on the main
        // thread through handler; an interrupt skips playback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("PreviewLog", "sleep:1");
                    Thread.sleep(500);
                    Log.i("PreviewLog", "sleep:2");
                    handler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Loads the path; playback only begins in onPrepared, which starts the player and turns on
     * looping.
     */
    public void startVideoPlayback() {
        Log.i("PreviewLog", "startvideoview videoPath:" + videoPath);
        videoView.setVideoPath(videoPath);
        MediaController vmc = new MediaController(this);
        videoView.setMediaController(null);
        vmc.setMediaPlayer(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }

        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion, reloads the same path and starts again, a second way the video
                // repeats.
                videoView.setVideoPath(videoPath);
                videoView.start();
            }

        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                Log.d("PlayerLog", "video view ERROr:" + arg1 + "   extra:" + arg2);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and only the log line is left.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Confirm-discard dialog. OK pauses playback, opens getTargetClass() without animation,
     * finishes and then deletes the file; cancel only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateVideoPreviewActivity.this);
        builder.setMessage(R.string.dialog_message);
        builder.setTitle(R.string.dialog_video_prompt);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                Intent intent = new Intent(TemplateVideoPreviewActivity.this,getTargetClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                dialog.dismiss();
                deleteVideoFile();

            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (returnToTarget) {
                Intent intent = new Intent(TemplateVideoPreviewActivity.this, getTargetClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                showExitDialog();
            }
        }
        // Returns false for every key, back included, after handling it above.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0x111 finishes this screen, whatever the request code; any other result
        // leaves it open with returnToTarget already true.
        if (resultCode == 0x111) {
            finish();
        }
    }

    /**
     * Destination for save, back and discard; here it returns null, and each of those paths builds
     * its intent from this value.
     */
    public Class getTargetClass() {
        return null;
    }


}
