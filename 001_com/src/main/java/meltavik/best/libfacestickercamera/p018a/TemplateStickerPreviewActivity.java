/*
 * Shows a just-taken photo, or a recorded video, full screen and lets the user save it, share it,
 * open it in an editor or go back to a home screen. onCreate reads the intent extras (video path,
 * picture ratio, timestamp settings) and wires the buttons. onResume builds the message handler,
 * sizes the preview, and then either loads the bitmap (from sourceUri through an async crop, or
 * from the shared camera bitmap in BmpData) or schedules video playback. Worker threads and save
 * callbacks hand work back to the UI thread through uiHandler with message codes 1 to 4. The
 * isNavigating flag keeps the screen from being left twice, and hasShared decides whether going
 * back first asks for confirmation.
 */
package meltavik.best.libfacestickercamera.p018a;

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
import android.os.Handler;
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

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.p090j.AsyncSaveToSdImplNew;
import com.obvivex.libbeautycommon.p090j.SaveToSDNew;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.obvivex.lib.bitmap.AsyncBitmapCropExecute;
import org.obvivex.lib.bitmap.OnBitmapCropListener;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Preview screen whose navigation targets come from getHomeClass2, getEditorClass2, getShareClass2
 * and the class names passed in the intent.
 */
public class TemplateStickerPreviewActivity extends AppCompatActivity {


    public View editorButton2;
    public ImageView previewImage2;
    public VideoView videoView2;
    private FrameLayout bottomToolLayout;
    private int videoRotation = 0;
    private int screenWidth3;
    private int screenHeight3;
    public String shareClassName2;

    /**
     * Pixel height for the video view, set in initViews from the screen height; onResume derives
     * the video width from it.
     */
    private int videoHeight2 = 0;
    public Uri sourceUri;
    /**
     * Video aspect selector from the "videoradio" extra: 0 gives a width of 9/16 of videoHeight2,
     * any other value gives 3/4.
     */
    private int videoRatio2;
    public String videoPath2;
    private View shareButton2;
    /**
     * Set to true before any save or navigation starts, and reset to false in onResume, so
     * repeated taps or key presses start only one transition.
     */
    public boolean isNavigating = false;
    /**
     * Set when the editor is opened, so that onDestroy leaves previewBitmap unrecycled.
     */
    public boolean isEditorLaunched = false;
    private String shareVideoActivityName;
    /**
     * True only when the "time_state" extra equals "open"; it then makes loadPreviewBitmap draw
     * timeText2 onto the image.
     */
    private boolean showTimestamp = false;
    private String timeState2;
    private String timeFormat2;
    public String timeText2 = "";

    /**
     * Becomes true once the content has been saved, shared or handed to the editor; after that,
     * back goes home without the confirmation dialog.
     */
    public Boolean hasShared = false;
    private View saveButton2;
    /**
     * Back closes this popup first when it is showing. Nothing in this class creates the popup.
     */
    public PopupWindow popupWindow2;
    public Handler uiHandler;
    /**
     * Bitmap being previewed, saved and shared. It may be the shared BmpData.sCameraBmp object
     * itself, a cropped copy, or the timestamped copy.
     */
    public Bitmap previewBitmap;
    public String savedPath3;
    /**
     * Height-to-width ratio of the picture, from the "pic_ratio" extra (default 1.0). The
     * thresholds 1.7, 1.3 and 1.0 choose the preview size and the button styling.
     */
    private float picRatio2 = 1.0f;
    /**
     * True when the picture comes from the album; in that case any ratio below 1.7 is fitted into
     * a 4:3 box instead of the camera sizes.
     */
    private boolean fromAlbum2 = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics event marking that the preview screen was created.
        MobclickAgent.onEvent(this, "A_CameraPreviewEvent", "oncreate");
        // Window features have to be requested before setContentView; calling this after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_stickerpreview);

        // Screen size in pixels is cached here because onResume, initViews and the margin code
        // size views from it.
        screenWidth3 = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight3 = ScreenInfoUtil.getScreenHeight(getApplicationContext());

        // Class name of the video sharing activity. shareImage loads it by reflection with
        // Class.forName.
        shareVideoActivityName = getIntent().getStringExtra("ShareVideoActivity");
        fromAlbum2 = getIntent().getBooleanExtra("isFromAblum", false);
        timeState2 = getIntent().getStringExtra("time_state");
        timeFormat2 = getIntent().getStringExtra("time_format");
        picRatio2 = getIntent().getFloatExtra("pic_ratio", 1.0f);
        Log.i("previewratio", "preview pic_ratio:" + picRatio2);

        // A non-null video path switches the whole screen into video mode; when it is null, the
        // screen shows a photo.
        videoPath2 = getIntent().getStringExtra("videopath");
        videoRatio2 = getIntent().getIntExtra("videoradio", 0);

        // initViews reads the extras stored above, so it has to run after they are read.
        initViews();

    }


    /**
     * Looks up the views, attaches the click handlers, works out the timestamp text, and chooses
     * video or photo mode from videoPath2.
     */
    private void initViews() {
        saveButton2 = (View) findViewById(R.id.img_save);
        saveButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TemplateStickerPreviewActivity.this, "A_CameraPreviewEvent", "save");
                // Save only posts message 1; uiHandler does the work. uiHandler is created in
                // onResume, so it exists by the time a click can arrive.
                if (!isNavigating) {
                    isNavigating = true;
                    uiHandler.sendEmptyMessage(1);
                }
            }
        });


        // Back handling: with a sourceUri the screen goes home at once. Otherwise, until something
        // has been saved or shared, back first closes a showing popup or asks for confirmation.
        // After a save or share it goes home directly.
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TemplateStickerPreviewActivity.this, "A_CameraPreviewEvent", "back");
                if (sourceUri != null) {
                    if (!isNavigating) {
                        isNavigating = true;
                        // Detaches the bitmap from the view before finishing, because onDestroy
                        // may recycle it and a recycled bitmap must not be drawn.
                        previewImage2.setImageBitmap(null);
                        final Intent intent = new Intent();
                        intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        TemplateStickerPreviewActivity.this.startActivity(intent);

                        TemplateStickerPreviewActivity.this.finish();

                        // Passing zero animations right after finish suppresses the exit
                        // transition, to match FLAG_ACTIVITY_NO_ANIMATION on the home intent.
                        TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);
                    }
                } else {
                    if (!hasShared) {
                        if (popupWindow2 != null && popupWindow2.isShowing()) {
                            popupWindow2.dismiss();
                            popupWindow2 = null;
                        } else {
                            showBackDialog();
                        }
                    } else {
                        if (!isNavigating) {
                            isNavigating = true;
                            previewImage2.setImageBitmap(null);
                            final Intent intent = new Intent();
                            intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            TemplateStickerPreviewActivity.this.startActivity(intent);

                            TemplateStickerPreviewActivity.this.finish();

                            TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);
                        }
                    }
                }

            }
        });

        shareButton2 = (View) findViewById(R.id.ly_share);
        shareButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TemplateStickerPreviewActivity.this, "A_CameraPreviewEvent", "share");
                shareImage();
            }
        });

        editorButton2 = (View) findViewById(R.id.img_editor);
        editorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(TemplateStickerPreviewActivity.this, "A_CameraPreviewEvent", "makeupeditor");
                // Disabling the button blocks a second tap. isEditorLaunched keeps onDestroy from
                // recycling previewBitmap once this activity finishes.
                editorButton2.setEnabled(false);
                isEditorLaunched = true;
                Intent intent = new Intent(TemplateStickerPreviewActivity.this, getEditorClass2());
                intent.putExtra("isFromCameraPreview", true);
                // Request code 16 * 17 = 272. The same code is used for the video share activity.
                TemplateStickerPreviewActivity.this.startActivityForResult(intent, 16 * 17);

                hasShared = true;

                finish();
            }
        });
        previewImage2 = (ImageView) findViewById(R.id.img_preview);


        videoView2 = (VideoView) findViewById(R.id.vv_main_vedio);
        bottomToolLayout = (FrameLayout) findViewById(R.id.bottom_tool);

        // Video height is three quarters of the screen height minus 50dp. Example: 1920px tall at
        // density 3 gives (1920 - 150) * 3 / 4 = 1327.
        videoHeight2 = (screenHeight3 - ScreenInfoUtil.dip2px(getApplicationContext(), 50)) * 3 / 4;



        // If "time_state" is absent, showTimestamp keeps its default of false. Any value other
        // than "open" also turns it off.
        if (timeState2 != null) {
            if ("open".equals(timeState2)) {
                showTimestamp = true;
            } else {
                showTimestamp = false;
            }
        }
        if (showTimestamp) {
            // A missing format falls back to "1", which formatTimestamp maps to the year-first
            // pattern.
            if (timeFormat2 == null) {
                timeFormat2 = "1";
            }
            timeText2 = formatTimestamp(timeFormat2);
        }

        // Video mode hides the editor button. Photo mode hides the video view and restyles the
        // buttons for the picture ratio.
        if (videoPath2 != null) {
            editorButton2.setVisibility(View.GONE);
            prepareVideoLayout();
        } else {
            videoView2.setVisibility(View.GONE);
            setButtonStyle(picRatio2);
        }
    }


    /**
     * For ratios below 1.7, loads the alternate ("2") close, save and share icons and sets the
     * back and share labels to the preview text color. At 1.7 or above, the icons and colors from
     * the layout stay as they are.
     */
    private void setButtonStyle(float picRatio) {
        if (picRatio < 1.7f) {
            int colorWhite = getResources().getColor(R.color.camera_preview_text_filter);
            Bitmap bitmapSave = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_save2);
            Bitmap bitmapClose = BitmapFactory.decodeResource(getResources(), R.drawable.camerapreview_close2);
            Bitmap bitmapShare = BitmapFactory.decodeResource(getResources(), R.drawable.camera_btn_share2);
            ImageView imgBack = ((ImageView) findViewById(R.id.img_back));
            imgBack.setImageBitmap(bitmapClose);
            ((TextView) findViewById(R.id.text_back)).setTextColor(colorWhite);
            ImageView saveButton = ((ImageView) findViewById(R.id.img_save));
            saveButton.setImageBitmap(bitmapSave);
            ImageView shareButton = ((ImageView) findViewById(R.id.img_share));
            shareButton.setImageBitmap(bitmapShare);
            ((TextView) findViewById(R.id.text_share)).setTextColor(colorWhite);
        }

    }


    /**
     * Applies only to ratios strictly between 1.3 and 1.7; a ratio of 1.333 qualifies, while 1.0
     * and 1.7 do not. The margins are written into the existing LayoutParams objects, so they take
     * effect at the next layout pass. Here that is the first one, because this runs from onResume.
     */
    private void adjustBottomMargins(float picRatio) {//4*3
        if (picRatio < 1.7 && picRatio > 1.3) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_back)).getLayoutParams();
            layoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, 26);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams();
            layoutParams2.bottomMargin = ScreenInfoUtil.dip2px(this, 14);
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_share)).getLayoutParams();
            layoutParams3.bottomMargin = ScreenInfoUtil.dip2px(this, 26);
        }
    }

    /**
     * In video mode, opens the video share activity named in the intent. In photo mode, first
     * saves previewBitmap to DCIM as a JPEG and opens the share screen only after the save reports
     * a URI.
     */
    public void shareImage() {
        if (videoPath2 != null) {
            try {
                if (videoPath2 != null) {
                    File file = new File(videoPath2);
                    if (file.exists()) {
                        // The media scanner broadcast makes the video file visible to the gallery
                        // before it is shared.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)));
                    }
                }

                final Intent intent2 = new Intent();
                // A ClassNotFoundException from this lookup is only printed, so the share tap then
                // has no visible effect.
                intent2.setClass(TemplateStickerPreviewActivity.this, Class.forName(shareVideoActivityName));
                intent2.putExtra("uri", videoPath2);
                TemplateStickerPreviewActivity.this.startActivityForResult(intent2, 16 * 17);
                hasShared = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Each share tap writes a new JPEG. If the save fails or returns a null URI, no share
            // screen opens.
            SaveToSDNew.saveImage(getApplicationContext(), previewBitmap, SaveDIR.DCIM, Bitmap.CompressFormat.JPEG, new AsyncSaveToSdImplNew.SaveCallback() {
                @Override
                public void onSaveFailed(Exception e) {

                }

                @Override
                public void onSaveProgress(int id) {

                }

                @Override
                public void onSaveDone(String path, Uri uri) {
                    if (uri != null) {
                        try {
                            Intent intent;
                            // An explicit class name in shareClassName2 takes precedence over
                            // getShareClass2.
                            if (shareClassName2 == null) {
                                intent = new Intent(TemplateStickerPreviewActivity.this, getShareClass2());
                            } else {
                                intent = new Intent(TemplateStickerPreviewActivity.this, Class.forName(shareClassName2));
                            }
                            intent.putExtra("keyShareBmp", uri.toString());
                            intent.putExtra("keyShareBmpPath", path);
                            // The share screen receives the URI as a string, the file path and the
                            // bitmap width.
                            intent.putExtra("shareBmpWidth", previewBitmap.getWidth());

                            TemplateStickerPreviewActivity.this.startActivity(intent);
                            hasShared = true;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }


    /**
     * Formats the current time in one of five patterns chosen by a numeric string: 1 gives
     * yyyy-MM-dd, 2 gives MM/dd/yy, 3 gives MM/dd/yyyy, 4 gives MM.dd.yyyy, and any other number
     * gives MM-dd-yy. The time is always written hh:mm.
     */
    private String formatTimestamp(String format) {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat sdf5 = new SimpleDateFormat("MM.dd.yyyy hh:mm");

        // hh is a 12-hour field, so an AM or PM suffix is appended, taken from Calendar.AM_PM (0
        // means AM). Example: 14:05 becomes "02:05 PM".
        String AM_PM;
        GregorianCalendar gCalendar = new GregorianCalendar();
        if (gCalendar.get(Calendar.AM_PM) == 0) {
            AM_PM = " AM";
        } else {
            AM_PM = " PM";
        }
        Date dt = new Date(time);
        String ossText1 = sdf1.format(dt) + AM_PM;
        String ossText2 = sdf2.format(dt) + AM_PM;
        String ossText3 = sdf3.format(dt) + AM_PM;
        String ossText4 = sdf4.format(dt) + AM_PM;
        String ossText5 = sdf5.format(dt) + AM_PM;

        // A non-numeric format string makes Integer.valueOf throw NumberFormatException.
        int formatId = Integer.valueOf(format);

        String ossText;
        switch (formatId) {
            case 1:
                ossText = ossText2;
                break;
            case 2:
                ossText = ossText3;
                break;
            case 3:
                ossText = ossText4;
                break;
            case 4:
                ossText = ossText5;
                break;
            default:
                ossText = ossText1;

        }
        return ossText;
    }




    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onEvent(this, "A_CameraPreviewEvent", "onresume");
        // Clearing the flag lets the buttons work again after the user returns from an activity
        // this screen started.
        isNavigating = false;

        // Created on the main thread, so each message runs on the UI thread. Codes: 1 saves and
        // then goes home, 2 shows the timestamped bitmap, 3 shows previewBitmap again, 4 starts
        // the video player.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (videoPath2 == null) {
                        // With no bitmap loaded yet, the flag is reset so that a later save tap
                        // can try again.
                        if (previewBitmap == null) {
                            isNavigating = false;
                            return;
                        }
                        Log.i("previewsize", "save bt bitmap w:" + previewBitmap.getWidth() + "  h:" + previewBitmap.getHeight());
                        SaveToSDNew.saveImage(getApplicationContext(), previewBitmap, SaveDIR.DCIM, Bitmap.CompressFormat.JPEG, new AsyncSaveToSdImplNew.SaveCallback() {
                            @Override
                            public void onSaveFailed(Exception e) {
                                // After a failed save, the bitmap is removed from the view and
                                // recycled. A later save tap then hits the null check above.
                                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                                    previewImage2.setImageBitmap(null);
                                    previewBitmap.recycle();
                                    previewBitmap = null;
                                }
                            }

                            @Override
                            public void onSaveProgress(int id) {

                            }

                            @Override
                            public void onSaveDone(String path, Uri uri) {
                                // The save counts as sharing, so back will no longer ask for
                                // confirmation.
                                savedPath3 = path;
                                hasShared = true;
                                if (videoPath2 != null) {
                                    File file = new File(videoPath2);
                                    if (!file.exists()) {
                                        return;
                                    }
                                    TemplateStickerPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.fromFile(file)));
                                }
                                final Intent intent = new Intent();
                                intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                TemplateStickerPreviewActivity.this.startActivity(intent);
                                finish();
                                TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);
                            }
                        });
                    } else {
                        // A video is already on disk, so saving only rescans the file and goes
                        // home. If the file is missing, the handler returns without navigating.
                        hasShared = true;
                        if (videoPath2 != null) {
                            File file = new File(videoPath2);
                            if (!file.exists()) {
                                return;
                            }
                            TemplateStickerPreviewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(file)));
                        }
                        final Intent intent = new Intent();
                        intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        TemplateStickerPreviewActivity.this.startActivity(intent);

                        finish();

                        TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);

                    }


                } else if (msg.what == 2) {
                    previewImage2.setImageBitmap(previewBitmap);
                } else if (msg.what == 3) {
                    if (previewBitmap != null) {
                        previewImage2.setImageBitmap(previewBitmap);
                    }

                } else if (msg.what == 4) {
                    initVideoPlayer();
                }
            }

        };


        if (videoPath2 != null) {
            // Example with videoHeight2 = 1327: ratio 0 gives a width of 9 * 1327 / 16 = 746, and
            // any other ratio gives 3 * 1327 / 4 = 995.
            if (videoRatio2 == 0) {
                videoView2.getLayoutParams().width = 9 * videoHeight2 / 16;
            } else {
                videoView2.getLayoutParams().width = 3 * videoHeight2 / 4;
            }
            videoView2.getLayoutParams().height = videoHeight2;

            // Waits 500ms on a worker thread and then posts message 4, so the player is set up on
            // the UI thread after the resized layout has been applied.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        uiHandler.sendEmptyMessage(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Camera sizes: a ratio of 1.7 or more fills the screen, 1.3 or more gets a box whose
            // height is 4/3 of the screen width, and 1.0 or more gets a square. Ratios below 1.0
            // keep the sizes from the layout.
            if (!fromAlbum2) {
                if (picRatio2 >= 1.7) {
                    previewImage2.getLayoutParams().width = screenWidth3;
                    previewImage2.getLayoutParams().height = screenHeight3;
                } else if (picRatio2 >= 1.3) {
                    previewImage2.getLayoutParams().width = screenWidth3;
                    previewImage2.getLayoutParams().height = (int) (screenWidth3 * 4.0f / 3.0f);
                } else if (picRatio2 >= 1.0) {
                    previewImage2.getLayoutParams().width = screenWidth3;
                    previewImage2.getLayoutParams().height = screenWidth3;

                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) previewImage2.getLayoutParams();
                    // Centers the square in the screen height left after the 130dp of controls.
                    // Example: 1080x1920 at density 3 gives (1920 - 1080 - 390) / 2 = 225.
                    frameLayoutParams.topMargin = (screenHeight3 - screenWidth3 - ScreenInfoUtil.dip2px(this, 130)) / 2;
                }
                // Layout sizes are set before loading, so the first bitmap is shown in the final
                // box.
                loadPreviewBitmap();
                adjustBottomMargins(picRatio2);
            } else {
                if (picRatio2 >= 1.7) {
                    previewImage2.getLayoutParams().width = screenWidth3;
                    previewImage2.getLayoutParams().height = screenHeight3;
                    loadPreviewBitmap();
                    adjustBottomMargins(picRatio2);
                } else {
                    previewImage2.getLayoutParams().width = screenWidth3;
                    previewImage2.getLayoutParams().height = (int) (screenWidth3 * 4.0f / 3.0f);
                    // Album pictures below 1.7 can have any aspect, so FIT_CENTER scales them
                    // whole into the 4:3 box.
                    previewImage2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    loadPreviewBitmap();

                    // Same margins as adjustBottomMargins, applied here for every album ratio
                    // below 1.7.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_back)).getLayoutParams();
                    layoutParams.bottomMargin = ScreenInfoUtil.dip2px(this, 26);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.img_save).getLayoutParams();
                    layoutParams2.bottomMargin = ScreenInfoUtil.dip2px(this, 14);
                    FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ly_share)).getLayoutParams();
                    layoutParams3.bottomMargin = ScreenInfoUtil.dip2px(this, 26);
                }
            }
        }
    }

    private void prepareVideoLayout() {
    }

    /**
     * Loads videoPath2 into the view and plays it in a loop. The view has no on-screen media
     * controller.
     */
    public void initVideoPlayer() {
        videoView2.setVideoPath(videoPath2);
        MediaController mc = new MediaController(this);
        videoView2.setMediaController(null);
        mc.setMediaPlayer(videoView2);
        videoView2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the player is prepared, and looping is turned on for
                // the same player.
                mp.start();
                mp.setLooping(true);
            }
        });

        videoView2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reloading the path and calling start replays the video from the beginning on
                // completion.
                videoView2.setVideoPath(videoPath2);
                videoView2.start();
            }
        });

        videoView2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("videopreview", "video view ERROr:" + what + "   extra:" + extra);
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });

    }

    /**
     * Loads the preview bitmap from one of two sources. With a sourceUri, it crops the image
     * asynchronously. Otherwise, it takes the camera bitmap held in BmpData.
     */
    private void loadPreviewBitmap() {
        previewImage2.setImageBitmap(null);
        if (sourceUri != null) {
            // The longest side is capped at 3/4 of the screen height; for example, 1920 gives
            // 1440. The callback keeps only a valid, non-recycled result.
            AsyncBitmapCropExecute.asyncBitmapCrop(TemplateStickerPreviewActivity.this, sourceUri, (int) (ScreenInfoUtil.getScreenHeight(TemplateStickerPreviewActivity.this) * 3 / 4.0f), new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        previewBitmap = bitmap;
                        previewImage2.setImageBitmap(previewBitmap);
                    }
                }
            });
        } else {
            // Takes the shared object itself, not a copy. Until the timestamp step replaces
            // previewBitmap, recycling previewBitmap also recycles BmpData.sCameraBmp.
            previewBitmap = BmpData.sCameraBmp;
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                if (showTimestamp) {
                    addTimestampToBitmap();
                } else {
                    previewImage2.setImageBitmap(previewBitmap);
                    // The bitmap is shown at once, then shown again 500ms later through message 3
                    // on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            uiHandler.sendEmptyMessage(3);
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previewImage2.setImageBitmap(null);
        // The bitmap is recycled only when the editor was not opened from this screen.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            if (!isEditorLaunched) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
        }

    }


    /**
     * Non-cancelable confirmation dialog, so only the cancel and confirm buttons close it. Confirm
     * pauses any playing video and goes home.
     */
    public void showBackDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.camera_preview_dialog_back);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.back_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.back_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same isNavigating guard as the back button, so a second confirm tap while
                // leaving does nothing.
                if (!isNavigating) {
                    isNavigating = true;
                    previewImage2.setImageBitmap(null);

                    if (videoView2.isPlaying()) {
                        videoView2.pause();
                    }
                    final Intent intent = new Intent();
                    intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    TemplateStickerPreviewActivity.this.startActivity(intent);

                    TemplateStickerPreviewActivity.this.finish();

                    TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);

                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same three cases as the back button. It returns true
        // without doing anything while a navigation is already in progress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sourceUri != null) {
                if (isNavigating) {
                    return true;
                }
                isNavigating = true;
                previewImage2.setImageBitmap(null);
                final Intent intent = new Intent();
                intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                TemplateStickerPreviewActivity.this.startActivity(intent);
                TemplateStickerPreviewActivity.this.finish();
                TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);
            } else if (!hasShared) {
                if (popupWindow2 != null && popupWindow2.isShowing()) {
                    popupWindow2.dismiss();
                    popupWindow2 = null;
                } else {
                    showBackDialog();
                }
            } else {
                if (isNavigating) {
                    return true;
                }
                isNavigating = true;
                previewImage2.setImageBitmap(null);
                final Intent intent = new Intent();
                intent.setClass(TemplateStickerPreviewActivity.this, getHomeClass2());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                TemplateStickerPreviewActivity.this.startActivity(intent);
                TemplateStickerPreviewActivity.this.finish();
                TemplateStickerPreviewActivity.this.overridePendingTransition(0, 0);
            }
        }

        // Every other path reports the key as not consumed.
        return false;
    }

    /**
     * Draws timeText2 onto a copy of previewBitmap on a worker thread and then posts message 2 so
     * the UI thread shows the result.
     */
    private void addTimestampToBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Falls back to the shared camera bitmap if previewBitmap is missing or recycled.
                if (previewBitmap == null || previewBitmap.isRecycled()) {
                    previewBitmap = BmpData.sCameraBmp;
                }
                int spaceRight = 0;
                int textSize = 0;
                int width = previewBitmap.getWidth();
                int height = previewBitmap.getHeight();
                try {
                    Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas cv = new Canvas(newb);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStrokeWidth(5);
                    paint.setColor(Color.WHITE);
                    // Text size grows with the bitmap width in steps: under 480 gives 10, under
                    // 768 gives 20, under 960 gives 30, under 1200 gives 40, under 1536 gives 50,
                    // under 1920 gives 60, and anything larger gives 70.
                    if (width < 240) {
                        textSize = 10;
                    } else if (width < 480) {
                        textSize = 10;
                    } else if (width < 768) {
                        textSize = 20;
                    } else if (width < 960) {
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

                    paint.setTextSize(textSize);

                    int len = measureTextWidth(paint, timeText2);
                    // The right padding equals the text size, and the baseline sits half a text
                    // size above the bottom edge. Example: width 1080 and height 1440 give size
                    // 40; with text 500 wide, the text is drawn at x = 1080 - 500 - 40 = 540 and y
                    // = 1440 - 20 = 1420.
                    spaceRight = textSize;

                    // Draw the timestamp in the bottom-right corner of the copied image
                    cv.drawBitmap(previewBitmap, 0, 0, paint);
                    cv.drawText(timeText2, width - len - spaceRight, height - spaceRight / 2, paint);

                    cv.save();
                    cv.restore();

                    // previewBitmap is replaced only when drawing succeeds. If an exception
                    // occurs, message 2 is still sent and shows the unmarked bitmap.
                    previewBitmap = newb;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uiHandler.sendEmptyMessage(2);
            }
        }).start();
    }



    /**
     * Sums the width of each character, each rounded up, so the result is never below the exact
     * total width. Example: widths 10.2 and 9.5 give 11 + 10 = 21. A null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        if (text == null || text.length() <= 0) {
            return 0;
        }
        int len = text.length();
        float[] widths = new float[len];
        paint.getTextWidths(text, widths);
        int textWidth = 0;
        for (int i = 0; i < len; i++) {
            textWidth += (int) Math.ceil(widths[i]);
        }
        return textWidth;
    }


    /**
     * Target class for the editor button's intent.
     */
    public Class getEditorClass2() {
        return null;
    }

    /**
     * Target class for every "go home" intent built in this activity.
     */
    public Class getHomeClass2() {
        return null;
    }

    /**
     * Share screen class used in photo mode when shareClassName2 is null.
     */
    public Class getShareClass2() {
        return null;
    }
}
