/*
 * Shows a recorded video, whose path and aspect mode arrive as intent extras, full screen and
 * looping in a VideoView. Save (handler message 1) has the media scanner scan the file and then
 * moves to getTargetClass(). Share scans the file and opens the activity named by the
 * "ShareVideoActivity" extra for a result. Either path sets exported, which decides what back
 * does: before export it asks whether to discard and delete the file, and after export it leaves
 * directly. onResume recreates the handler, resizes the view and schedules playback through
 * message 4 after 500 ms.
 */
package meltavik.best.libfacestickercamera.preview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.VideoView;

import meltavik.best.libfacestickercamera.R;

import java.io.File;

public class VideoPreviewActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Points at the live instance from onCreate until onDestroy clears it.
     */
    public static VideoPreviewActivity sInstance;
    private String shareActivityName;
    private String shareVideoActivityName;

    private int screenWidth;
    private int screenHeight;
    private int videoRatio;

    // UI元素
    private VideoView videoView = null;
    private View saveButton = null;

    private Handler handler;
    private String videoPath;
    /**
     * Set by save or a started share. Back and the back button read it to choose between the
     * discard dialog and leaving directly.
     */
    private Boolean exported = false;
    private FrameLayout bottomToolbar = null;
    private View shareButton = null;
    /**
     * Request code for the share activity. onActivityResult does not compare against it.
     */
    private final static int SHARE_ACTIVITY_REQUEST = 0x110;
    private int lastFlag = 0;
    private int pendingFlag = 0;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        // 全屏、无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stickervideopreview);
        screenWidth = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight = org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(getApplicationContext());

        // Reads the extras: two activity class names, the video path, and the "videoradio" aspect
        // mode, which defaults to 0.
        Intent intent = getIntent();
        shareActivityName = intent.getStringExtra("ShareActivity");
        shareVideoActivityName = intent.getStringExtra("ShareVideoActivity");
        videoPath = intent.getStringExtra("videopath");
        videoRatio = intent.getIntExtra("videoradio",0);
        initViews();
    }

    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on the handler created in onResume, which always runs before the user can
                // tap.
                handler.sendEmptyMessage(1);
            }
        });

        View backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the back key in onKeyDown.
                if(!exported) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        showExitDialog();
                    }
                }else {
                    Intent intent = new Intent(VideoPreviewActivity.this, getTargetClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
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
        bottomToolbar = (FrameLayout)findViewById(R.id.bottom_tool);

    }

    /**
     * Deletes off the UI thread, then broadcasts a scan of the now-missing path from the main
     * looper. Nothing happens for a null path, or one that is not an existing regular file.
     */
    private void deleteTempVideo() {
        if (videoPath != null) {
            final File file = new File(videoPath);
            if (file.exists() && file.isFile()) {
                new Thread() {
                    @Override
                    public void run() {
                        file.delete();
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Uri localUri = Uri.fromFile(file);
                                        Intent localIntent = new Intent(
                                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                localUri);
                                        sendBroadcast(localIntent);
                                    }
                                });
                    }
                }.start();
            }
        }
    }

    // 分享
    protected void shareVideo() {
        if (videoPath != null) {
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {
                    Uri localUri = Uri.fromFile(file);
                    Intent localIntent = new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            localUri);
                    sendBroadcast(localIntent);
                }
            }
            try {
                Intent intent = new Intent(this, Class.forName(shareVideoActivityName));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent,SHARE_ACTIVITY_REQUEST);
                exported = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler bound to the main thread replaces the previous one on every resume.
        // Message 1 saves and leaves; if the file is gone, it returns after setting exported.
        // Message 4 starts playback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    exported = true;
                    if (videoPath != null) {
                        File file = new File(videoPath);
                        if (!file.exists()) {
                            return;
                        }
                        Uri localUri = Uri.fromFile(file);
                        Intent localIntent = new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                localUri);
                        sendBroadcast(localIntent);
                        Intent intent = new Intent(VideoPreviewActivity.this,
                                getTargetClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }

                }else if(msg.what==4){
                    startPlayback();
                }
            };
        };

        // Mode 0 is portrait: height is screen height minus 130dp, and width is 9/16 of that. For
        // a 1920px screen at density 3, 130dp is 390px, giving 1530 by 860. Mode 1 uses full width
        // at 4:3, so 1080 wide gives 1440 tall. Any other mode is a full-width square with a top
        // margin of a quarter of the leftover height: (1920 - 1080) / 4 = 210.
        if(videoRatio==0) {
            int videoViewHeight = org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(this) - org.obvivex.lib.util.ScreenInfoUtil.dip2px(this,130);
            videoView.getLayoutParams().height = videoViewHeight;
            videoView.getLayoutParams().width = videoViewHeight * 9 / 16;
        }else if(videoRatio==1){
            videoView.getLayoutParams().width = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(this);
            videoView.getLayoutParams().height = (int) (org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(this) * 4.0f / 3);

        }else{
            videoView.getLayoutParams().width = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(this);
            videoView.getLayoutParams().height = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(this);
            ((FrameLayout.LayoutParams)videoView.getLayoutParams()).topMargin = (org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(this)-org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(this))/4;

        }
        // Sleeps 500 ms off the UI thread, then sends message 4 so that startPlayback runs on the
        // main thread. Each resume schedules this again.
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
     * The MediaController is attached to the view as its player, but the view itself is given
     * none, so no controls appear. Looping is set on prepare, and completion reloads the path and
     * restarts as well.
     */
    private void startPlayback() {
        Log.i("PreviewLog", "startvideoview videoPath:" + videoPath);
        videoView.setVideoPath(videoPath);
        MediaController mc = new MediaController(this);
        videoView.setMediaController(null);
        mc.setMediaPlayer(videoView);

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
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                Log.d("PlayerLog", "video view ERROr:" + what + "   extra:" + extra);
                return true; // 一定要返回true，可避免播放出错的回调
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    /**
     * Confirm pauses playback, opens the target, finishes without animation and deletes the
     * temporary video. Cancel only dismisses.
     */
    protected void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.dialog_message);
        dialog.setTitle(R.string.dialog_video_prompt);

        dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (videoView.isPlaying())
                    videoView.pause();
                Intent intent = new Intent(VideoPreviewActivity.this, getTargetClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                dialog.dismiss();
                deleteTempVideo();
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }
    /**
     * Only the back key is handled, with the same branching as the back button. The method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (!exported) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    showExitDialog();
                }
            }else {
                Intent intent = new Intent(VideoPreviewActivity.this, getTargetClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 273){
            finish();
        }
    }

    /**
     * Every leave path builds its intent from this class: save, back after export, and discard
     * confirm.
     */
    public Class getTargetClass() {
        return null;
    }
}
