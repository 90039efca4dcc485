/*
 * Shows a just-captured photo or recorded video full screen and lets the user save it, share it,
 * open an editor or go back to a home screen. onCreate reads the intent extras (aspect ratio,
 * video path, time-stamp settings) and wires the buttons; onResume builds the Handler that runs
 * all deferred UI work on the main thread, sizes the preview, then either loads the image or
 * schedules video playback. Background threads and the save button talk to that Handler through
 * message codes 1 to 4. The bitmap field is shared by the loader, the watermark thread, the save
 * and share callbacks and onDestroy. Subclasses can override the three Class getters at the end to
 * choose the editor, home and share screens.
 */
package meltavik.best.libfacestickercamera.preview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import meltavik.best.libfacestickercamera.R;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.util.BitmapSaveTask;
import com.obvivex.libbeautycommon.util.BitmapSaveUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.obvivex.lib.bitmap.BitmapLoader;
import org.obvivex.lib.bitmap.OnBitmapLoadListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;

/*
预览界面
 */
public class StickerPreviewActivity extends AppCompatActivity {

    private FrameLayout bottomTool;
    private ImageView previewImage;
    private View editorButton;
    private View saveButton;
    private View shareButton;
    /**
     * Image being previewed, saved and shared: either the shared static camera bitmap, a bitmap
     * decoded from imageUri, or the watermarked copy that replaces it.
     */
    private Bitmap bitmap;
    /**
     * Created anew in every onResume; what 1 saves and goes home, 2 shows the watermarked bitmap,
     * 3 re-sets the bitmap after a delay, 4 starts the video player.
     */
    private android.os.Handler handler;
    /**
     * Back handling dismisses this window when it is showing, instead of opening the confirmation
     * dialog.
     */
    private PopupWindow popupWindow;

    /**
     * Set when the editor is opened so onDestroy does not recycle a bitmap that may be the shared
     * static camera bitmap.
     */
    private boolean keepBitmap = false;

    private VideoView videoView;

    /**
     * A non-null path switches the whole screen into video mode: editor hidden, video view sized
     * and played, save only triggers a media scan.
     */
    private String videoPath;

    /**
     * Fully qualified class name, resolved with Class.forName when sharing a video.
     */
    private String shareClassName = null;
    /**
     * While null, image sharing opens getShareClass() instead of resolving a name.
     */
    private String videoShareClassName = null;

    private String savedPath;

    /**
     * When non-null, loadImage decodes the preview from this Uri and back goes straight home with
     * no confirmation.
     */
    private Uri imageUri;

    /**
     * Derived from timeState in initViews; when true, the camera bitmap gets a time stamp drawn
     * onto it.
     */
    private boolean openTimeState = false;
    private String timeState;
    private String timeFormat;
    private String timeText = "";

    private int screenWidth;
    private int screenHeight;

    /**
     * Becomes true after a save, share or editor launch; from then on back leaves without the
     * confirmation dialog.
     */
    private Boolean resultReceived = false;
    /**
     * Picks the preview box: 1.7 and above fills the screen, 1.3 and above uses width times 4/3,
     * 1.0 and above is square.
     */
    private float picRatio = 1.0f;
    private boolean fromAlbum = false;
    /**
     * 0 gives the video view a 9:16 width, any other value a 3:4 width.
     */
    private int videoRatio;
    private int reserved = 0;
    /**
     * Shared height of the video box, computed in initViews from the screen height.
     */
    private int videoHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "A_CameraPreviewEvent", "oncreate");
        // Must be called before setContentView, otherwise Android throws when the title feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stickerpreview);
        // Screen size is read before initViews because videoHeight and the later layout sizes
        // depend on it.
        screenWidth = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight = org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(getApplicationContext());

        shareClassName = getIntent().getStringExtra("ShareVideoActivity");
        // The extra key is spelled as the caller sends it; renaming it here alone would make
        // fromAlbum always false.
        fromAlbum = getIntent().getBooleanExtra("isFromAblum", false);
        timeState = getIntent().getStringExtra("time_state");
        timeFormat = getIntent().getStringExtra("time_format");
        picRatio = getIntent().getFloatExtra("pic_ratio", 1.0f);
        Log.i("devratio", "preview pic_ratio:" + picRatio);
        videoPath = getIntent().getStringExtra("videopath");

        videoRatio = getIntent().getIntExtra("videoradio", 0);

        initViews();
    }


    private void initViews() {
        saveButton = findViewById(R.id.img_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(StickerPreviewActivity.this, "A_CameraPreviewEvent", "save");
                if (clickLocked)
                    return;
                clickLocked = true;
                // The actual save runs in the Handler's what == 1 branch; the lock stays set until
                // the next onResume or the activity finishes.
                handler.sendEmptyMessage(1);
            }
        });
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(StickerPreviewActivity.this, "A_CameraPreviewEvent", "back");
                // Same decision as onKeyDown: leave at once when an image Uri exists or a result
                // was already produced, otherwise ask for confirmation.
                if (imageUri != null) {
                    if (clickLocked)
                        return;
                    clickLocked = true;
                    previewImage.setImageBitmap(null);
                    Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    // Nothing saved or shared yet, so an open popup is closed first and only a
                    // second press shows the discard dialog.
                    if (!resultReceived) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        } else {
                            showBackDialog();
                        }

                    } else {
                        if (clickLocked)
                            return;
                        clickLocked = true;
                        previewImage.setImageBitmap(null);
                        Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }
        });

        shareButton = findViewById(R.id.ly_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(StickerPreviewActivity.this, "A_CameraPreviewEvent", "share");
                share();
            }
        });

        editorButton = findViewById(R.id.img_editor);
        editorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(StickerPreviewActivity.this, "A_CameraPreviewEvent", "makeupeditor");
                // Disabled so a second tap cannot start the editor twice before finish() takes
                // effect.
                editorButton.setEnabled(false);

                keepBitmap = true;

                Intent intent = new Intent(StickerPreviewActivity.this, getEditorClass());
                intent.putExtra("isFromCameraPreview", true);
                // The activity finishes right after launching, so request code 0x110 has no
                // receiver in this class.
                startActivityForResult(intent, 0x110);
                resultReceived = true;
                finish();
            }
        });

        previewImage = findViewById(R.id.img_preview);
        videoView = findViewById(R.id.vv_main_vedio);
        bottomTool = findViewById(R.id.bottom_tool);

        // Example: screen height 1920 px and 50 dp = 150 px at density 3 gives (1920 - 150) * 3 /
        // 4 = 1327.
        videoHeight = (screenHeight - org.obvivex.lib.util.ScreenInfoUtil.dip2px(getApplicationContext(), 50)) * 3 / 4;

        // Only the exact value "open" turns the stamp on; any other non-null value turns it off,
        // and null keeps the default false.
        if (timeState != null) {
            if ("open".equals(timeState)) {
                openTimeState = true;
            } else {
                openTimeState = false;
            }
        }

        if (openTimeState) {
            // A missing format falls back to "1", which formatTimeText maps to the yyyy-MM-dd
            // pattern.
            if (timeFormat == null) {
                timeFormat = "1";
            }
            timeText = formatTimeText(timeFormat);
        }

        // The editor only works on pictures, so video mode hides it; picture mode hides the video
        // view and may swap icons.
        if (videoPath != null) {
            editorButton.setVisibility(View.GONE);
            prepareVideo();
        } else {
            videoView.setVisibility(View.GONE);

            applyIconsForRatio(picRatio);
        }
    }

    /**
     * 比例小于1.7时，返回、保存、分享按钮换用另一套图标和文字颜色
     */
    private void applyIconsForRatio(float ratio){
        // The ratio is compared as a double; for example 1.33 gets the alternate icons while 1.78
        // keeps the layout's defaults.
        if (ratio < 1.7){
            int textcolor = getResources().getColor(R.color.camera_preview_text_filter);
            // Only the save icon changes for the save button; unlike back and share, it has no
            // text colour to set.
            Bitmap bmpSave = BitmapFactory.decodeResource(getResources(),R.drawable.camera_btn_save2);
            Bitmap bmpClose = BitmapFactory.decodeResource(getResources(),R.drawable.camerapreview_close2);
            Bitmap bmpShare = BitmapFactory.decodeResource(getResources(),R.drawable.camera_btn_share2);

            ((ImageView)findViewById(R.id.img_back)).setImageBitmap(bmpClose);
            ((TextView)findViewById(R.id.text_back)).setTextColor(textcolor);

            ((ImageView)findViewById(R.id.img_save)).setImageBitmap(bmpSave);

            ((ImageView)findViewById(R.id.img_share)).setImageBitmap(bmpShare);
            ((TextView)findViewById(R.id.text_share)).setTextColor(textcolor);
        }
    }

    /**
     * 1.3<比例<1.7情况下，调整保存、分享、返回按钮布局的margins
     */
    private void adjustButtonMargins(float ratio){
        // Both bounds are exclusive, so a ratio of exactly 1.3 or 1.7 leaves the margins
        // unchanged; a 4:3 ratio of 1.333 gets them.
        double ratioThr1 = 1.3;
        double ratioThr2 = 1.7;
        if (ratio < ratioThr2 && ratio > ratioThr1){
            // The existing LayoutParams objects are changed in place, so the new margins apply
            // when the views are next laid out.
            FrameLayout.LayoutParams paramBack = (FrameLayout.LayoutParams)((LinearLayout)findViewById(R.id.ly_back)).getLayoutParams();
            paramBack.bottomMargin = org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 26);

            FrameLayout.LayoutParams paramSave = (FrameLayout.LayoutParams)findViewById(R.id.img_save).getLayoutParams();
            paramSave.bottomMargin = org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 14);

            FrameLayout.LayoutParams paramShare = (FrameLayout.LayoutParams)((LinearLayout)findViewById(R.id.ly_share)).getLayoutParams();
            paramShare.bottomMargin = org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 26);
        }
    }
    protected void share() {
        // Video branch: the file already exists, so sharing only broadcasts a media scan to make
        // it visible to the gallery and then opens the screen named by shareClassName.
        if (videoPath != null) {
            //保存
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
            //结束保存
            try {
                Intent intent = new Intent(StickerPreviewActivity.this, Class.forName(shareClassName));
                intent.putExtra("uri", videoPath);
                startActivityForResult(intent, 0x110);
                resultReceived = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // 分享功能开始
            BitmapSaveUtil.saveBitmap(getApplicationContext(), bitmap, SaveDIR.DCIM, Bitmap.CompressFormat.JPEG, new
                    BitmapSaveTask.OnSaveListener() {
                        @Override
                        public void onSavingProgress(int progress) {
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                        }

                        @Override
                        public void onSaveDone(String path, Uri uri) {
                            // A null Uri from the saver also ends the share without opening
                            // anything.
                            if (uri != null) {
                                try {
                                    Intent intent;
                                    if (videoShareClassName == null) {
                                        intent = new Intent(StickerPreviewActivity.this, getShareClass());
                                    } else {
                                        intent = new Intent(StickerPreviewActivity.this, Class.forName(videoShareClassName));

                                    }
                                    // The share screen gets the content Uri as a string, the file
                                    // path and the pixel width of the bitmap that was saved.
                                    intent.putExtra("keyShareBmp", uri.toString());
                                    intent.putExtra("keyShareBmpPath", path);
                                    intent.putExtra("shareBmpWidth", bitmap.getWidth());
                                    startActivity(intent);
                                    resultReceived = true;
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    });
        }
    }

    /**
     * Builds five date patterns for the current time and appends " AM" or " PM" from a calendar
     * set to the current time, since hh is a 12-hour field.
     */
    private String formatTimeText(String format) {

        long time = System.currentTimeMillis();

        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yy hh:mm"), sdf2 = new SimpleDateFormat(
                "yyyy-MM-dd " +
                        "hh:mm"), sdf3 = new SimpleDateFormat("MM/dd/yy hh:mm"), sdf4 = new
                SimpleDateFormat("MM/dd/yyyy hh:mm"), sdf5 = new SimpleDateFormat("MM.dd.yyyy " +
                "hh:mm");
        GregorianCalendar ca = new GregorianCalendar();
        String time1, time2, time3, time4, time5, time6;
        time1 = sdf1.format(new Date(time));
        time2 = sdf2.format(new Date(time));
        time3 = sdf3.format(new Date(time));
        time4 = sdf4.format(new Date(time));
        time5 = sdf5.format(new Date(time));
        // AM_PM is 0 for AM, so for example a 14:05 time gives "02:05" followed by " PM".
        if (ca.get(GregorianCalendar.AM_PM) == 0) {
            time6 = " AM";
        } else {
            time6 = " PM";
        }
        time1 += time6;
        time2 += time6;
        time3 += time6;
        time4 += time6;
        time5 += time6;
        String result = "";
        // "1" gives yyyy-MM-dd, "2" MM/dd/yy, "3" MM/dd/yyyy, "4" MM.dd.yyyy, any other number
        // MM-dd-yy; a non-numeric string throws NumberFormatException.
        switch (Integer.valueOf(format)) {
            case 1:
                result = time2;
                break;
            case 2:
                result = time3;
                break;
            case 3:
                result = time4;
                break;
            case 4:
                result = time5;
                break;
            default:
                result = time1;
                break;

        }
        return result;
    }

    private boolean clickLocked = false;//防止重复点击造成的打开多个界面


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "A_CameraPreviewEvent", "onresume");
        // Unlocking here lets buttons work again when the user comes back to this screen.
        clickLocked = false;

        // Created on the main thread, so it handles messages on the main looper and the background
        // threads below can touch views through it.
        handler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Picture save: the bitmap, including any time stamp, is written to DCIM as a
                    // JPEG.
                    if (videoPath == null) {
                        Log.i("devsize", "save bt bitmap w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
                        BitmapSaveUtil.saveBitmap(getApplicationContext(), bitmap, SaveDIR.DCIM, Bitmap.CompressFormat.JPEG, new
                                BitmapSaveTask.OnSaveListener() {
                                    @Override
                                    public void onSavingProgress(int progress) {
                                    }

                                    @Override
                                    public void onSaveFail(Exception e) {
                                        // On failure the bitmap is recycled and cleared, so later
                                        // code that reads bitmap must check for null.
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            bitmap.recycle();
                                            bitmap = null;
                                        }
                                    }

                                    @Override
                                    public void onSaveDone(String path, Uri uri) {
                                        // On success the path is kept, the result is marked and
                                        // the user returns home without animation.
                                        savedPath = path;
                                        resultReceived = true;

                                        if (videoPath != null) {
                                            File file = new File(videoPath);
                                            if (!file.exists()) {
                                                return;
                                            }
                                            Uri uriVideo = Uri.fromFile(file);
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriVideo);
                                            sendBroadcast(intent);
                                        }

                                        Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(0, 0);
                                    }

                                });
                    } else {
                        // Video save writes nothing; it marks the result, broadcasts a media scan
                        // for the existing file, then goes home.
                        resultReceived = true;
                        if (videoPath != null) {
                            File file = new File(videoPath);
                            if (!file.exists())
                                return;
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                        }

                        Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                } else if (msg.what == 2) {
                    // Shows the watermarked copy built by addTimeWatermark, or the original bitmap
                    // if drawing failed.
                    Bitmap bitmapTemp = bitmap;
                    previewImage.setImageBitmap(bitmapTemp);
                } else if (msg.what == 3) {//延时设置图片
                    // A second set, 500 ms after the first, shows the bitmap again; the null check
                    // covers a bitmap cleared in the meantime.
                    if (bitmap != null)
                        previewImage.setImageBitmap(bitmap);
                } else if (msg.what == 4) {
                    setupVideoPlayer();
                }

            }
        };


        if (videoPath != null) {
            if (videoRatio == 0) {
                // Example with videoHeight 1327: ratio 0 gives width 1327 * 9 / 16 = 746,
                // otherwise 1327 * 3 / 4 = 995.
                videoView.getLayoutParams().width = videoHeight * 9 / 16;
            } else {
                videoView.getLayoutParams().width = videoHeight * 3 / 4;
            }
            videoView.getLayoutParams().height = videoHeight;
            // Waits 500 ms off the main thread, then posts what == 4 so the player is set up on
            // the main thread after the view has been resized.
            new Thread(new Runnable() {


                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        handler.sendEmptyMessage(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            }).start();

        } else {
            // Album images always use a fixed box: full screen from 1.7, otherwise width by
            // width*4/3 with FIT_CENTER and raised buttons.
            if (fromAlbum) {//从相册进来的预览界面
                if (picRatio >= 1.7) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenHeight;
                    loadImage();
                    adjustButtonMargins(picRatio);
                } else {
                    previewImage.getLayoutParams().width = screenWidth;
                    // Example: a 1080 px wide screen gives a 1440 px tall box.
                    previewImage.getLayoutParams().height = (int) (screenWidth * 4f / 3);

                    previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    loadImage();

                    // These margins match the ones in adjustButtonMargins but are applied for
                    // every album ratio below 1.7, not just above 1.3.
                    FrameLayout.LayoutParams paramBack = (FrameLayout.LayoutParams)((LinearLayout)findViewById(R.id.ly_back)).getLayoutParams();
                    paramBack.bottomMargin = org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 26);

                    FrameLayout.LayoutParams paramSave = (FrameLayout.LayoutParams)findViewById(R.id.img_save).getLayoutParams();
                    paramSave.bottomMargin = org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 14);

                    FrameLayout.LayoutParams paramShare = (FrameLayout.LayoutParams)((LinearLayout)findViewById(R.id.ly_share)).getLayoutParams();
                    paramShare.bottomMargin = org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 26);

                }
            } else {
                // A ratio below 1.0 matches no tier, so the preview keeps the size from the
                // layout.
                if (picRatio >= 1.7) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenHeight;
                } else if (picRatio >= 1.3) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = (int) (screenWidth * 4f / 3);
                } else if (picRatio >= 1.0) {
                    previewImage.getLayoutParams().width = screenWidth;
                    previewImage.getLayoutParams().height = screenWidth;
                    ((FrameLayout.LayoutParams) previewImage.getLayoutParams()).topMargin = (screenHeight - screenWidth
                            - org.obvivex.lib.util.ScreenInfoUtil.dip2px(this, 130)) / 2;
                }

                loadImage();
                adjustButtonMargins(picRatio);
            }
        }
    }


    private void setupVideoPlayer() {
        videoView.setVideoPath(videoPath);
        // The controller is bound to the video view as its player, but the view's own controller
        // is set to null, so it shows no playback controls.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(null);
        mediaController.setMediaPlayer(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the file is prepared and loops.
                mp.start();
                mp.setLooping(true);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the path is set again and playback restarted.
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                // Returning true marks the error handled, so VideoView shows no error dialog and
                // skips its completion callback.
                return true;

            }
        });
    }

    private void loadImage() {
        // Cleared first so the old bitmap is not drawn while the new one loads.
        previewImage.setImageBitmap(null);
        if (imageUri != null) {
            // Decodes asynchronously with three quarters of the screen height as the size
            // argument, for example 1440 on a 1920 px screen; a null or recycled result leaves the
            // preview empty.
            BitmapLoader.loadBitmap(StickerPreviewActivity.this, imageUri,
                    (int) (org.obvivex.lib.util.ScreenInfoUtil.getScreenHeight(this) * 3 / 4f),
                    new OnBitmapLoadListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bmp) {
                            if (bmp != null && !bmp.isRecycled()) {
                                bitmap = bmp;
                                previewImage.setImageBitmap(bitmap);
                            }
                        }
                    });
        } else {
            // Uses the shared static camera bitmap as it is; when it is missing or recycled the
            // preview just stays empty.
            bitmap = BmpData.sCameraBmp;
            if (bitmap == null || bitmap.isRecycled())
                return;
            if (openTimeState) {
                // The watermark path shows the image later through message 2, not here.
                addTimeWatermark();
            } else {
                previewImage.setImageBitmap(bitmap);
                // Shows the bitmap now and again after 500 ms through message 3.
                new Thread(new Runnable() {


                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(3);

                    }
                }).start();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the bitmap from the view before it may be recycled, so the view never draws a
        // recycled bitmap.
        previewImage.setImageBitmap(null);
        // Skipped when keepBitmap is set, because this may be the shared camera bitmap that the
        // editor still needs.
        if (bitmap != null && !bitmap.isRecycled() && !keepBitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    protected void showBackDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.camera_preview_dialog_back);
        // Not cancelable, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.show();

        View cancel = dialog.findViewById(R.id.back_cancel);
        View confirm = dialog.findViewById(R.id.back_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same lock as the other navigation paths, so a double tap cannot start the
                // home screen twice.
                if (clickLocked)
                    return;
                clickLocked = true;
                previewImage.setImageBitmap(null);
                // Playback is paused before leaving so the video does not keep playing during the
                // transition.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
                dialog.dismiss();
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the on-screen back button: leave at once, dismiss the popup, or ask for
        // confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (imageUri != null) {
                // Returns true only when the lock swallows the press; every other path falls
                // through to return false.
                if (clickLocked)
                    return true;
                clickLocked = true;
                previewImage.setImageBitmap(null);
                Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                if (!resultReceived) {

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        showBackDialog();
                    }
                } else {
                    if (clickLocked)
                        return true;
                    clickLocked = true;
                    previewImage.setImageBitmap(null);
                    Intent intent = new Intent(StickerPreviewActivity.this, getHomeClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }

            }
        }
        return false;
    }

    private void addTimeWatermark() {
        // Drawing runs on a worker thread; the result is shown through the Handler with message 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the shared camera bitmap when the field was cleared or recycled.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BmpData.sCameraBmp;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                try {

                    // Draws into a new ARGB_8888 copy, so the source bitmap itself is left
                    // unchanged.
                    Bitmap Bitmaptemp = Bitmap.createBitmap(width, height, Bitmap.Config
                            .ARGB_8888);
                    Canvas canvastemp = new Canvas(Bitmaptemp);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(5);
                    paint.setColor(Color.WHITE);
                    int textSize = 10;
                    // Text size by bitmap width: under 480 gives 10, under 768 gives 20, under 960
                    // 30, under 1200 40, under 1536 50, under 1920 60, otherwise 70.
                    fonttext:
                    {
                        if (width >= 240) {
                            if (width >= 480) {
                                if (width < 768) {
                                    textSize = 20;
                                    break fonttext;
                                }
                            } else {
                                break fonttext;
                            }
                            if (width < 960) {
                                textSize = 30;
                            } else if (width < 1200) {
                                textSize = 40;
                            } else if (width < 1536) {
                                textSize = 50;
                            } else if (width < 1920) {
                                textSize = 60;
                            } else {
                                textSize = 70;
                            }
                        }
                    }

                    paint.setTextSize(textSize);

                    int x = measureTextWidth(paint, timeText);

                    canvastemp.drawBitmap(bitmap, 0, 0, paint);
                    // Bottom-right placement: for width 1080 the size is 40, so the text starts at
                    // 1080 - textWidth - 40 with its baseline 20 px above the bottom edge.
                    canvastemp.drawText(timeText, width - x - textSize, height - textSize / 2,
                            paint);

                    canvastemp.save();
                    canvastemp.restore();
                    bitmap = Bitmaptemp;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.sendEmptyMessage(2);

            }
        }).start();

    }

    /**
     * 获取paint对象上画某段文字时需要的长度
     */
    public static int measureTextWidth(Paint paint, String str) {
        // Adds the ceiling of each character's width, so the total can be a few pixels larger than
        // the exact width; for example widths 5.2 and 6.1 give 6 + 7 = 13. Null or empty text
        // gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


    private void prepareVideo() {
    }

    /**
     * Target of the editor button; it returns null in this class, and a subclass can override it.
     */
    public Class getEditorClass() {
        return null;
    }

    /**
     * Target of every path that leaves this screen: save, back and the dialog's confirm button; it
     * returns null in this class, and a subclass can override it.
     */
    public Class getHomeClass() {
        return null;
    }

    /**
     * Used for image sharing while videoShareClassName is null; it returns null in this class, and
     * a subclass can override it.
     */
    public Class getShareClass() {
        return null;
    }
}
