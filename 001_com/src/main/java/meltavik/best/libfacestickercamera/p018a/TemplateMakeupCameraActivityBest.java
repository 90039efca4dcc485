/*
 * Runs a makeup camera screen. Its SurfaceView lifecycle is forwarded to the DrawerManager
 * renderer, and a shared CameraMakeUpFilterGroup of beauty and makeup filters is built from the
 * saved CameraMakeupStatus selections. The shutter view takes a photo on a tap and starts video
 * recording when held for 800 ms. Captured frames come back through onPreviewFrame. A single frame
 * is turned into a bitmap on a worker thread, while collage borders collect one frame per cell and
 * compose them once every cell is filled. Results pass through saveCapturedBitmap, BitmapIoCache
 * and the main-thread CameraHandler, which starts a subclass-supplied photo activity or answers an
 * image capture intent. Ratio, border, flash, timer, grid, vignette and tap-capture choices are
 * kept in CameraConfig so onResume can restore them.
 */
package meltavik.best.libfacestickercamera.p018a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.Border.BmpComposeUtil;
import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.p020c.AnimationEffect;
import meltavik.best.libfacestickercamera.p021d.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeContactFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.p021d.CameraNarrowBrowFilter;
import meltavik.best.libfacestickercamera.encoder.MediaEncoder;
import meltavik.best.libfacestickercamera.p032f.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraStickerPresenter;
import meltavik.best.libfacestickercamera.p032f.CameraTrimFaceFilterPresenter;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import meltavik.best.libfacestickercamera.util.BitmapIoCache;
import meltavik.best.libfacestickercamera.util.UriUtils;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.p034a.CaptureFrameCallback;
import meltavik.best.libfacestickercamera.render.p034a.DrawerManager;
import meltavik.best.libfacestickercamera.render.p034a.ParamsManager;
import meltavik.best.libfacestickercamera.render.p034a.RecordManager;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.render.p034a.RenderStateChangedListener;
import meltavik.best.libfacestickercamera.render.util.BitmapUtils;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushsRes;
import meltavik.best.libfacestickercamera.resource.valla2.CameraVallaRes;
import meltavik.best.libfacestickercamera.resource.eyecontact2.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.resource.eyelash2.CameraEyelashsRes;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyelinesRes;
import meltavik.best.libfacestickercamera.resource.p042g.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.tools.CameraPointEventUtil;
import meltavik.best.libfacestickercamera.tools.CameraPreviewLocationCalculator;
import meltavik.best.libfacestickercamera.tools.FileSizeUtil;
import meltavik.best.libfacestickercamera.tools.MyCountDownTimer;
import meltavik.best.libfacestickercamera.view.BrightnessSeekbar;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;
import meltavik.best.libfacestickercamera.view.CameraGridView;
import meltavik.best.libfacestickercamera.view.CameraToolsView;
import meltavik.best.libfacestickercamera.view.FilterNextHintView;
import meltavik.best.libfacestickercamera.view.RectOnCamera;
import meltavik.best.libfacestickercamera.view.circleProgress.CircleTimer;
import meltavik.best.libfacestickercamera.view.circleProgress.CircularProgressView;
import meltavik.best.libfacestickercamera.view.countdowntimer.CountDownTimerView;
import meltavik.best.libfacestickercamera.view.countdowntimer.ShowMessage;
import meltavik.best.libfacestickercamera.view.countdowntimer.TakePictureLightView;
import meltavik.best.libfacestickercamera.view.radioview.CameraRadioView;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraMakeupFilterView;
import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;
import meltavik.best.libfacestickercamera.widget.stickerbar.StickerBottomView;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.d.GPUImageBrightnessFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageVignetteFilterNew;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.util.ColorUtils;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.p090j.RegionLocation;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.instafilter.GPUFilter;
import org.obvivex.lib.filter.gpu.GPUFilterType;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import org.obvivex.lib.p133a.FragmentActivityTemplate;
import org.obvivex.lib.app.AppPackages;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBImageRes;

public class TemplateMakeupCameraActivityBest extends FragmentActivityTemplate
        implements SurfaceHolder.Callback, CaptureFrameCallback, RenderStateChangedListener, RectOnCamera.AutoFocusCallback, CameraBeautyViewNew {

    /**
     * Static and volatile, so every instance and thread sees one value; onResume clears it.
     */
    public static volatile boolean sResumePending;
    /**
     * When set, the next setBeautyLevel call shows no hint and clears the flag, so it suppresses
     * exactly one message.
     */
    public static volatile boolean sSuppressToast;

    /**
     * The holder's callbacks (surfaceCreated, surfaceChanged, surfaceDestroyed) forward to
     * DrawerManager; onPause hides this view with GONE and onResume makes it visible again.
     */
    public SurfaceView previewSurface;
    /**
     * Acts as both the shutter button and the progress ring. Its total is recordDuration in
     * milliseconds, and it is disabled while a photo is being taken so taps cannot stack.
     */
    public CircularProgressView captureProgressView;
    /**
     * Single-thread executor created in initViews. Only progressRunnable runs on it, so its
     * sleeping loop stays off the main thread.
     */
    public ExecutorService executor;
    /**
     * Longest hold in milliseconds. With progressInterval at 100 the progress loop runs for i = 0,
     * 100, … 10000, which is 101 steps, unless the shutter is released first.
     */
    public long recordDuration = 10000L;
    public long progressInterval = 100L;
    /**
     * Set true by the press thread and false on ACTION_UP. The hold detector checks it after 800
     * ms, and the progress loop stops as soon as it turns false.
     */
    public boolean holdingCapture = false;
    /**
     * Becomes true once a hold turns into recording. progressRunnable uses it to stop recording at
     * the time limit, and onRecordComplete clears it.
     */
    public boolean videoMode = false;
    public String videoPath;
    public File videoFile;
    /**
     * True only when the activity was started with MediaStore.ACTION_IMAGE_CAPTURE. The save
     * handler then returns the picture to the caller instead of opening the photo activity.
     */
    public boolean imageCaptureIntent = false;
    /**
     * EXTRA_OUTPUT from the capture intent; it may be null. When it is null the save handler
     * writes a temporary PNG and returns that file's URI.
     */
    public Uri outputUri;
    /**
     * Read from the "setting" preferences by loadSettings and may be null. Only the value "close"
     * makes the captured bitmap get an extra left-right mirror.
     */
    public String frontMirrorSetting;
    public String timeStampSetting;
    public String timeFormatSetting;
    /**
     * Cleared on each press. progressRunnable sets it as soon as it starts, so an ACTION_UP after
     * recording has begun takes the stop-recording branch.
     */
    public boolean progressFinished = false;
    public ImageView vignetteIcon;
    public ImageView gridlineIcon;
    public boolean vignetteEnabled;
    public Bitmap vignetteOnBitmap;
    public Bitmap vignetteOffBitmap;
    public Bitmap touchModeOnBitmap;
    public Bitmap touchModeOffBitmap;
    public TextView fpsText;
    public ShowMessage messageView;
    public TakePictureLightView lightView;
    private CountDownTimerView countDownView;
    public CircleTimer circleTimer;
    public int screenWidth;
    public int screenHeight;
    public BrightnessSeekbar brightnessSeekbar;
    public BrightnessBarController brightnessController;
    /**
     * 0 is full screen 16:9, 1 is 4:3 and 2 is square. It also picks the recording size in
     * startRecording and the shade sizes in updateShadeViews, which are zero when it is 0.
     */
    public int scaleMode = 0;
    /**
     * Holds the composed collage bitmap on the compose thread; onResume resets it to null and the
     * save-failure message recycles it.
     */
    public Bitmap resultBitmap;
    /**
     * Size in pixels of mainLayout, set by adjustPreviewArea and the setScale methods.
     * updateShadeViews and collage composition read it.
     */
    public int previewWidth;
    public int previewHeight;
    private PopupWindow popupWindow;
    private View gridlineButton;
    private boolean gridlineEnabled;
    private View touchModeButton;
    private View settingButton;
    private View flashButton;
    private View timerButton;
    private View vignetteButton;
    private ImageView borderImage;
    private FrameLayout frameTable;
    private Bitmap intervalOffBitmap;
    private Bitmap intervalTwoBitmap;
    private Bitmap intervalFourBitmap;
    /**
     * Read from CameraConfig in onResume. After each non-final collage shot a value of 2 or 4
     * starts the circle timer for the next automatic shot, and 0 re-enables the switch and shutter
     * for a manual one.
     */
    protected float timerSpeed = 0.0F;
    private Bitmap frameOnBitmap;
    private Bitmap frameOffBitmap;
    private Bitmap beautyOnBitmap;
    private Bitmap beautyOffBitmap;
    private Bitmap beautyForbidBitmap;
    /**
     * Height divided by width of the framed area, as updateShadeViews compares previewWidth with
     * previewHeight / frameRatio. 16:9 is 1.7777778, 4:3 is 1.3333334 and square is 1.0.
     */
    public float frameRatio = 1.7777778F;
    private ImageView borderTopAnimView;
    public String flashMode;
    private Bitmap flashAutoBitmap;
    public Bitmap flashOpenBitmap;
    public Bitmap flashCloseBitmap;
    public Bitmap flashTorchBitmap;
    public Bitmap frontLightOpenBitmap;
    public Bitmap frontLightCloseBitmap;
    private Bitmap filterIconBitmap;
    public Bitmap countdownThreeBitmap;
    public Bitmap countdownFiveBitmap;
    public Bitmap countdownSevenBitmap;
    public Bitmap countdownOffBitmap;
    public Bitmap gridlineOnBitmap;
    public Bitmap gridlineOffBitmap;
    private View scaleButton;
    private View moreButton;
    private View backButton;
    private View albumButton;
    public View switchButton;
    protected FrameLayout bottomToolbar;

    private Bitmap promptBitmap;

    /**
     * True while the MyCountDownTimer runs. The back key uses it to cancel the countdown instead
     * of leaving the screen.
     */
    public boolean countdownRunning = false;

    /**
     * touchModeOn and touchCaptureEnabled are always set as opposites. With tap mode on, a tap on
     * the preview captures a photo instead of focusing.
     */
    public boolean touchModeOn = false;
    public boolean touchCaptureEnabled = true;

    private int noFaceTipsBottom;
    private int noFaceTipsSize;
    private int bottomBarMargin;

    private ImageView
            scaleIcon,
            moreIcon,
            backIcon,
            albumIcon,
            switchIcon;

    public ImageView flashIcon;
    public ImageView timerIcon;
    public ImageView touchModeIcon;

    private RelativeLayout mainLayout;

    public FrameLayout borderAnimLayout;
    protected FrameLayout toolbarContainer;
    private FrameLayout noFaceTipsLayout;

    public CameraBeautyFilterViewNew beautyFilterView;
    public CameraMakeupFilterView makeupFilterView;
    public StickerBottomView stickerBottomView;
    private LinearLayout bottomToolLayout;
    private ImageView
            filterIcon,
            makeupIcon,
            stickerIcon;

    private TextView noFaceTipsText;

    private ViewGroup filterHintContainer;
    private CameraRadioView scaleRadioView;
    private CameraToolsView cameraToolsView;
    /**
     * Label sent with the save analytics events. It is updated by each ratio or collage choice,
     * for example "scale_34" or "scale_collage_2".
     */
    public String scaleEventLabel = "scale_full";
    /**
     * Filled by the sticker presenter callback once groups load. Until then it is null when passed
     * to a new StickerBottomView.
     */
    public List<WBStickerMaterialGroupRes> stickerGroups;
    private CameraColorFilterPresenter colorFilterPresenter;
    private CameraTrimFaceFilterPresenter trimFaceFilterPresenter;
    private CameraSmoothFilterPresenter smoothFilterPresenter;
    private CameraStickerPresenter stickerPresenter;

    /**
     * One preview buffer per collage cell, in capture order. collageIndex counts how many cells
     * have been shot; composition starts when it reaches the border's grid size.
     */
    public List<ByteBuffer> collageFrames = new ArrayList<>();
    public int collageIndex = 0;
    /**
     * True for 4:3 and square, where the controls are tinted dark. dismissBottomPanel reads it to
     * restore the right tint after a panel closes.
     */
    private boolean controlsDimmed = false;
    private int savedBorderIndex = 0;

    /**
     * Added to the shared filter group at brightness 0. The seekbar drives it through 0.3v − 0.15.
     */
    public GPUImageBrightnessFilterNew brightnessFilter;
    /**
     * Time of the last accepted horizontal drag. onHorizontalDrag ignores any drag within 500 ms
     * of it.
     */
    private long lastTouchTime = 0L;
    /**
     * Guards the setScale methods against re-entry while a ratio change is being applied.
     */
    private boolean scaleChanging = false;
    private boolean ignoredFlag = false;
    /**
     * Index into the FilterColorManagerNew list. It starts at the saved GrainStatus type so swipes
     * continue from the saved filter, and it wraps at both ends.
     */
    private int colorFilterIndex = 0;

    /**
     * Width of each left and right shade and height of each top and bottom shade, in pixels, as
     * computed by updateShadeViews.
     */
    private int shadeWidth = 0;
    private int shadeHeight = 0;

    private boolean previewActive = false;
    /**
     * Set by the renderer through onPreviewStateChanged. The shutter, switch and ratio handlers
     * ignore input while it is false.
     */
    public boolean previewing = false;
    /**
     * True between the encoder's onStarted and onStopped callbacks.
     */
    public boolean recording = false;

    private boolean initialized = false;
    private boolean showFps = false;
    private Camera.CameraInfo cameraInfo;
    private Camera.CameraInfo frontCameraInfo;
    private Camera.CameraInfo backCameraInfo;

    protected int cameraIndex = 1;
    private SgFace faceDetector;
    private boolean stickerPanelOpen = false;
    private boolean filterPanelOpen = false;
    private boolean makeupPanelOpen = false;
    private RectOnCamera rectOnCamera;
    protected int collageCount = 0;

    public CameraGridView gridView;

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main thread. Worker threads use it to reach the UI.
     */
    public CameraHandler cameraHandler = new CameraHandler(this);

    /**
     * rawFrames, filterTypes and filterFlags are cleared in onPause; the last two are also cleared
     * after a successful save.
     */
    protected List<byte[]> rawFrames = new ArrayList<>();
    protected List<GPUFilterType> filterTypes = new ArrayList<>();
    protected List<Boolean> filterFlags = new ArrayList<>();

    /**
     * Empty here; the shutter and the tool buttons call these with an event name.
     */
    public void logEvent(String evt) {

    }

    public void logClickEvent(String evt) {

    }

    /**
     * Empty here; called just before a tapped photo is taken.
     */
    public void onCaptureStart() {

    }

    /**
     * These are the media encoder callbacks. recording is true only between onStarted and
     * onStopped. finishRecording uses that flag to decide between asking the encoder to stop and
     * finishing at once.
     */
    private MediaEncoder.RecordStateListener recordListener = new MediaEncoder.RecordStateListener() {
        // Tells DrawerManager that the recorder is ready so the renderer can start feeding it.
        @Override
        public void onPrepared(MediaEncoder mediaEncoder) {
            DrawerManager.getInstance().onRecorderPrepared();
        }

        @Override
        public void onStarted(MediaEncoder mediaEncoder) {
            recording = true;
        }

        @Override
        public void onPaused(MediaEncoder mediaEncoder) {

        }

        @Override
        public void onStopped(MediaEncoder mediaEncoder) {
            recording = false;
            // a stop requested while the encoder was still running finishes here
            if (stopPending) {
                finishRecording();
            }
        }
    };

    /**
     * Empty; onResume calls it before loading the camera config.
     */
    private void prepareCaptureState() {
    }

    public int recordState = 0;

    /**
     * Prepares RecordManager and writes to a VID_ file under DCIM/Camera from createMediaFile,
     * with audio on and not muted.
     */
    public void startRecording() {
        RecordManager.getInstance().prepare();
        videoFile = createMediaFile(2);
        videoPath = videoFile.getPath();
        RecordManager.getInstance().setOutputPath(videoPath);
        RecordManager.getInstance().setRecordAudio(true);
        RecordManager.getInstance().setMute(false);
        // The output size follows the preview ratio: 720x1280 for 16:9, 540x720 for 4:3 and
        // 540x540 for square. Any other scaleMode starts no recording.
        switch (scaleMode) {
            case 0:
                RecordManager.getInstance().startRecording(720, 1280, recordListener);
                break;
            case 1:
                RecordManager.getInstance().startRecording(540, 720, recordListener);
                break;
            case 2:
                RecordManager.getInstance().startRecording(540, 540, recordListener);
                break;
        }
    }

    public void stopRecording() {
        finishRecording();
    }

    /**
     * Set when a stop is requested while the encoder is still running. onStopped then calls
     * finishRecording again to release the recorder.
     */
    public boolean stopPending = false;

    /**
     * Posted to the shutter view on the main thread, it hands progressRunnable to the executor so
     * the loop's sleeps never block the UI.
     */
    public Runnable startProgressRunnable = new Runnable() {
        @Override
        public void run() {
            executor.execute(progressRunnable);
        }
    };

    // advances the shutter progress ring while the shutter is held, up to recordDuration
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            long startTime = 0;
            long sub = 0;
            progressFinished = true;
            // Each step sets the ring to i and sleeps for the rest of the interval. If setProcess
            // took 3 ms, the thread sleeps 97 ms, so steps stay about 100 ms apart.
            for (long i = 0; i <= recordDuration; i += progressInterval) {
                if (!holdingCapture) {
                    break;
                }
                startTime = System.currentTimeMillis();
                captureProgressView.setProcess((int) i);
                sub = (System.currentTimeMillis() - startTime);
                if (progressInterval - sub > 0) {
                    try {
                        Thread.sleep(progressInterval - sub);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            progressFinished = true;
            // Reaching the end of the loop while in video mode stops the recording. This enforces
            // the recordDuration limit, and a release that ended the loop early goes the same way.
            if (videoMode) {
                stopRecording();
            }
        }
    };

    /**
     * Runs on its own thread after the torch has been switched on. It waits 500 ms so the torch is
     * lit, then sends 26728 so the main thread flashes the screen and takes the picture.
     */
    Runnable torchDelayRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(500L);
                cameraHandler.sendEmptyMessage(26728);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On CLOSE_SYSTEM_DIALOGS with reason "homekey" it stops any recording and the preview,
     * matching what onPause does for those two.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private final String reasonKey;
        private final String homeKeyReason;

        {
            reasonKey = "reason";
            homeKeyReason = "homekey";
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                String reason = intent.getStringExtra("reason");
                if (!TextUtils.isEmpty(reason) && reason.equals("homekey")) {
                    if (recording) {
                        RecordManager.getInstance().stopRecording();
                    }
                    Log.e("devw", "mOnPreviewing?   BroadcastReceiver");
                    if (previewing) {
                        Log.e("devw", "is mOnPreviewing   BroadcastReceiver");
                        DrawerManager.getInstance().stopPreview();
                    }
                }
            }
        }
    };

    /**
     * Static and holding the activity through a WeakReference, so queued or delayed messages do
     * not keep a finished activity reachable. Messages that arrive after it is collected are
     * dropped.
     */
    private static class CameraHandler extends Handler {
        private final WeakReference<TemplateMakeupCameraActivityBest> bestRef;

        CameraHandler(TemplateMakeupCameraActivityBest best) {
            bestRef = new WeakReference<>(best);
        }

        @Override
        public void handleMessage(Message msg) {
            TemplateMakeupCameraActivityBest best = bestRef.get();
            if (best == null) {
                return;
            }

            switch (msg.what) {
                // msg.obj carries the frames-per-second value as a Float.
                case 256:
                    best.fpsText.setText("fps = " + ((Float) msg.obj).floatValue());
                    break;
                // Polls once per second. It passes msg.obj, a Handler, to DrawerManager.requestFps
                // and re-queues itself until the renderer reports the query finished, then removes
                // any queued copies.
                case 4112:
                    if (!DrawerManager.getInstance().isFpsQueryFinished()) {
                        DrawerManager.getInstance().requestFps((Handler) msg.obj);
                        sendMessageDelayed(best.cameraHandler.obtainMessage(4112, msg.obj), 1000L);
                    } else {
                        removeMessages(4112);
                    }
                    break;
                case 14720:
                    Toast.makeText(best, R.string.no_fitsize_error, Toast.LENGTH_SHORT).show();
                    break;
                case 20817:
                    Log.i("devpause", "MSG_PAUSECAMERA");
                    break;
                // Sent after each collage shot that does not fill the grid. It sets frameRatio for
                // the next cell, shows the frame animation for cell collageIndex + 1, then either
                // starts the circle timer for an automatic shot or re-enables the controls.
                case 22616:
                    best.updateFrameRatio();
                    best.setFrameAnimation(best.borderInfo.getLayoutCode(), best.collageIndex + 1);

                    if (best.timerSpeed != 0.0F) {
                        if (best.timerSpeed == 2.0F) {
                            best.circleTimer.startAnimation(2.0F);
                        } else if (best.timerSpeed == 4.0F) {
                            best.circleTimer.startAnimation(4.0F);
                        }
                    } else {
                        best.switchButton.setEnabled(true);
                        best.captureProgressView.setEnabled(true);
                    }
                    break;
                // Sent when caching the captured bitmap throws IOException. It closes the progress
                // dialog, frees resultBitmap, shows a failure toast and lifts the touch-blocking
                // overlay.
                case 24929:
                    best.dismissProcessDialog();
                    // Stopping takes two phases. While the encoder is still running, only the stop
                    // is requested and stopPending is set. The encoder's onStopped callback then
                    // calls this method again with recording false, which releases the recorder
                    // and runs onRecordComplete.
                    best.recycleBitmap(best.resultBitmap);
                    Toast.makeText(best.getApplication(), "Saved Failure", Toast.LENGTH_LONG).show();
                    best.hideDisableOverlay();
                    break;
                // Sent by saveCapturedBitmap after the bitmap is cached under getOriginalImageKey.
                case 25186:
                    Log.i("devpause", "MSG_SAVESUCCESS");
                    Log.i("LibStickerCamera", "total:" + Runtime.getRuntime().totalMemory() + " NativeAlloc:" + Debug.getNativeHeapAllocatedSize() / 1024L);

                    best.filterTypes.clear();
                    best.filterFlags.clear();
                    // Normal launch: the photo activity returned by the subclass receives the
                    // time-stamp settings, the share activity's class name and ratio hints.
                    if (!best.imageCaptureIntent) {
                        best.dismissProcessDialog();
                        Intent intent = new Intent(best, best.getPhotoActivityClass());
                        intent.putExtra("time_state", best.timeStampSetting);
                        intent.putExtra("time_format", best.timeFormatSetting);

                        intent.putExtra("ShareActivity", best.getSharePhotoClass().getName());

                        int ratio;
                        // videoradio is 2 whenever the 4:3 preview config is on, whatever
                        // scaleMode is; otherwise it is scaleMode.
                        if (CameraConfig.isFourThreePreview()) {
                            ratio = 2;
                        } else {
                            ratio = best.scaleMode;
                        }
                        intent.putExtra("videoradio", ratio);
                        // After a collage (more than one cell captured) the picture ratio is
                        // reported as square 1.0; a single shot reports frameRatio.
                        if (best.collageIndex > 1) {
                            intent.putExtra("pic_ratio", 1.0F);
                        } else {
                            intent.putExtra("pic_ratio", best.frameRatio);
                        }

                        CameraPointEventUtil.recordPathSegment(best, "photo", true);

                        CameraPointEventUtil.reportSaveAll(best);

                        MobclickAgent.onEvent(best, "A_CameraMakeup_Save_Scale", best.scaleEventLabel);
                        if (CameraConfig.isUseFrontCamera()) {
                            MobclickAgent.onEvent(best, "A_CameraMakeup_Save_FrontBackground", "front");
                        } else {
                            MobclickAgent.onEvent(best, "A_CameraMakeup_Save_FrontBackground", "background");
                        }
                        MobclickAgent.onEvent(best, "A_CameraMakeup_Save_VideoPhoto", "photo");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        best.startActivity(intent);
                    } else {
                        // Image capture intent: the bitmap is read back from BitmapIoCache by the
                        // same key saveCapturedBitmap used.
                        Bitmap resultBitmap = BitmapIoCache.get(best.getOriginalImageKey());
                        // With an output URI the picture is written as JPEG at quality 90. A write
                        // exception is only printed, and RESULT_OK with that URI is still
                        // returned.
                        if (best.outputUri != null) {

                            OutputStream out = null;
                            try {
                                out = best.openCaptureOutput(best.outputUri);
                                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.flush();
                                out.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent();
                            intent.setData(best.outputUri);
                            best.setResult(RESULT_OK, intent);
                            best.dismissProcessDialog();
                            best.finish();
                        } else {
                            File savedFile = best.saveBitmapFile("makeup_temp_pic.jpg", resultBitmap);
                            Intent intent = new Intent();
                            if (savedFile != null) {
                                intent.setData(Uri.fromFile(savedFile));
                                best.setResult(RESULT_OK, intent);
                            } else {
                                best.setResult(RESULT_CANCELED);
                            }
                            best.dismissProcessDialog();
                            best.finish();
                        }

                    }

                    // Every branch of this case ends with the activity finishing.
                    best.finish();

                    break;
                // Sent once a hold becomes recording. It switches the ring to its video colour and
                // either closes an open panel or grows the shutter to 1.4x, then disables the top
                // controls.
                case 25957:
                    best.captureProgressView.setVideo(true);
                    if (best.panelVisible) {
                        best.dismissBottomPanel(true);
                    } else {
                        best.animateShutterButton(1.0F, 1.4F, 0.0F, 0.0F);
                    }
                    best.disableControls();
                    break;
                // Sent when the hold ends. It reverses the 1.4x growth and re-enables the
                // controls.
                case 26214:
                    best.captureProgressView.setVideo(false);
                    best.animateShutterButton(1.4F, 1.0F, 0.0F, 0.0F);
                    best.enableControls();
                    break;
                // Sent 3.5 s after onResume shows the first-run prompt image, to hide it again.
                case 26471:
                    best.findViewById(R.id.prompt_msg_id).setVisibility(View.GONE);
                    break;
                // Sent by torchDelayRunnable once the torch has had time to light.
                case 26728:
                    best.lightView.setVisibility(View.VISIBLE);
                    best.lightView.flash();
                    DrawerManager.getInstance().takePicture();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private OutputStream openCaptureOutput(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            OutputStream stream = getContentResolver().openOutputStream(uri, "wt");
            if (stream == null) {
                throw new FileNotFoundException("Cannot open output: " + uri);
            }
            return stream;
        }
        String path = UriUtils.getPath(getApplicationContext(), uri);
        if (path == null) {
            throw new FileNotFoundException("Cannot resolve output: " + uri);
        }
        File file = new File(path).getCanonicalFile();
        File dataDir = new File(getApplicationInfo().dataDir).getCanonicalFile();
        if (file.getPath().startsWith(dataDir.getPath() + File.separator)) {
            throw new FileNotFoundException("Output not writable: " + uri);
        }
        if (file.exists()) {
            file.delete();
        }
        return new FileOutputStream(file);
    }

    /**
     * Writes the bitmap as a PNG in /sdcard/, replacing a file of the same name, and returns the
     * file, or null on any IOException. The quality value 90 has no effect on lossless PNG. The
     * finally block closes the stream again on both paths.
     */
    public File saveBitmapFile(String name, Bitmap bitmap) {
        Log.e("LibStickerCamera", "保存图片");
        File f = new File("/sdcard/", name);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Log.i("LibStickerCamera", "已经保存");
            return f;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Empty here; the album button calls it.
     */
    public void onAlbumClick() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "A_CameraEvent", "oncreate");
        // The title feature must be requested before setContentView, as Android requires; the
        // window is then made full screen with no background drawable.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, flag);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_makeupcamera_best);
        // Publishes the screen size in pixels through the static GlobalData for the shared beauty
        // library.
        GlobalData.screenSize = new float[]{ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenHeight(getApplicationContext())};
        BitmapUtil.init(getApplicationContext());

        faceDetector = SgFace.getInstance();
        initStickerPresenter();
        initBrightnessController();
        // DrawerManager receives the context and both listeners here, before initViews registers
        // the surface callback that forwards surface events to it.
        DrawerManager.getInstance().attachContext(this);
        DrawerManager.getInstance().setRenderStateChangedListener(this);
        DrawerManager.getInstance().setCaptureFrameCallback(this);
        initViews();

        // A null action means a normal launch. Only ACTION_IMAGE_CAPTURE switches to returning a
        // result, and its extras may omit the output URI.
        if (getIntent().getAction() == null) {
            imageCaptureIntent = false;
        } else if (getIntent().getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            imageCaptureIntent = true;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                outputUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
            }
        } else {
            imageCaptureIntent = false;
        }
        // The eye texture coordinates are built before the eye filters are.
        EyeCoordinateStorage.prepareBuffers();
        // Base filters are added first and the saved makeup selections after them, so both go into
        // the same shared group before initialized is set.
        initFilters();
        applyThemeFilters();
        initialized = true;
    }

    private void initBrightnessController() {
        brightnessController = new BrightnessBarController();
    }

    private void initViews() {
        Log.i("LibStickerCamera", "camera init total1:" + Runtime.getRuntime().totalMemory());
        rectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        rectOnCamera.setIAutoFocus(this);
        screenWidth = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());
        previewSurface = (SurfaceView) findViewById(R.id.camera_preview);
        previewSurface.getHolder().addCallback(this);
        executor = Executors.newSingleThreadExecutor();

        captureProgressView = (CircularProgressView) findViewById(R.id.mCapture);
        captureProgressView.setTotal((int) recordDuration);
        captureProgressView.setmNormalColor(0x33FFFFFF);
        captureProgressView.setmSecondColor(Color.WHITE);
        captureProgressView.setmVideoProcessColor(0xFFF67B92);
        // Returning false lets the view keep handling the touch after this listener.
        captureProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    // On release there are three outcomes: a recording that has started is
                    // stopped, a video hold that has not started recording is cancelled, and
                    // otherwise the press counts as a tap photo.
                    case MotionEvent.ACTION_UP:
                        if (previewing) {
                            if (progressFinished) {
                                holdingCapture = false;
                                cameraHandler.sendEmptyMessage(26214);
                                captureProgressView.removeCallbacks(startProgressRunnable);
                                stopRecording();
                                logEvent("record_video");
                            } else if (videoMode) {
                                Log.i("devv", "已经进入视频的录制，但录制时间没到1S以上");
                                holdingCapture = false;
                                cameraHandler.sendEmptyMessage(26214);
                                captureProgressView.removeCallbacks(startProgressRunnable);
                            } else {
                                Log.i("devv", "没有进入视频录制");
                                if (previewing) {
                                    holdingCapture = false;
                                    onCaptureStart();
                                    // With no countdown the photo is taken at once. In torch mode
                                    // the torch is lit first and torchDelayRunnable takes the
                                    // picture 500 ms later. With a countdown, startCountdown takes
                                    // it when the count ends.
                                    if (countdownSeconds == 0) {
                                        if (!torchMode) {
                                            captureProgressView.setEnabled(false);
                                            lightView.setVisibility(View.VISIBLE);
                                            lightView.flash();
                                            DrawerManager.getInstance().takePicture();
                                        } else {
                                            captureProgressView.setEnabled(false);
                                            flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                                            DrawerManager.getInstance().setFlashMode(flashMode);

                                            new Thread(torchDelayRunnable).start();
                                        }
                                    } else {
                                        captureProgressView.setEnabled(false);
                                        startCountdown();
                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (previewing) {
                            progressFinished = false;
                            // a hold of 800 ms turns the press into video recording
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    holdingCapture = true;
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // The hold only becomes a recording if the finger is still
                                    // down after 800 ms and no collage border is active; in
                                    // collage mode a hold does nothing.
                                    if (holdingCapture && !collageMode) {
                                        videoMode = true;
                                        cameraHandler.sendEmptyMessage(25957);
                                        startRecording();
                                        captureProgressView.post(startProgressRunnable);
                                    }
                                }
                            }).start();
                        }
                        break;

                }
                return false;
            }
        });

        // The icon bitmaps are loaded before any tool icon is bound, because the restore methods
        // in onResume set these bitmaps on the icons.
        loadBitmaps();

        backButton = findViewById(R.id.ly_camera_topbar_back);
        backButton.setOnClickListener(new BackButtonListener());

        backIcon = (ImageView) findViewById(R.id.img_camera_topbar_back);

        albumButton = findViewById(R.id.ly_camera_topbar_album);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumClick();
            }
        });

        scaleButton = findViewById(R.id.ly_camera_topbar_radio);
        scaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScalePopup(v);
            }
        });

        albumIcon = (ImageView) findViewById(R.id.img_camera_topbar_album);
        scaleIcon = (ImageView) findViewById(R.id.img_camera_topbar_radio);

        moreButton = findViewById(R.id.ly_camera_topbar_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(v);
            }
        });

        moreIcon = (ImageView) findViewById(R.id.img_camera_topbar_more);

        switchButton = findViewById(R.id.ly_camera_topbar_switch);
        switchButton.setOnClickListener(new SwitchCameraListener());

        switchIcon = (ImageView) findViewById(R.id.img_camera_topbar_switch);

        // The flash, countdown, vignette, grid, tap-mode and setting buttons live in a
        // CameraToolsView that showMorePopup displays as a popup.
        cameraToolsView = new CameraToolsView(this);
        flashButton = cameraToolsView.flashlightLayout;
        flashButton.setOnClickListener(new FlashButtonListener());
        flashIcon = cameraToolsView.flashlightImage;
        timerButton = cameraToolsView.countdownLayout;
        timerButton.setOnClickListener(new CountdownButtonListener());
        timerIcon = cameraToolsView.countdownImage;

        vignetteButton = cameraToolsView.vignetteLayout;
        vignetteButton.setOnClickListener(new VignetteButtonListener());
        vignetteIcon = cameraToolsView.vignetteImage;

        gridlineButton = cameraToolsView.gridlineLayout;
        gridlineButton.setOnClickListener(new GridlineButtonListener());
        gridlineIcon = cameraToolsView.gridlineImage;

        touchModeButton = cameraToolsView.touchLayout;
        touchModeButton.setOnClickListener(new TouchModeButtonListener());
        touchModeIcon = cameraToolsView.touchImage;

        settingButton = cameraToolsView.settingLayout;
        settingButton.setOnClickListener(new SettingButtonListener());

        bottomToolbar = (FrameLayout) findViewById(R.id.bottom_toolbar);
        bottomToolLayout = (LinearLayout) findViewById(R.id.bottom_tool);
        borderTopAnimView = (ImageView) findViewById(R.id.camera_border_top_anim);
        borderImage = (ImageView) findViewById(R.id.camera_border);
        filterIcon = (ImageView) findViewById(R.id.camera_filter);
        makeupIcon = (ImageView) findViewById(R.id.camera_makeup);
        makeupIcon.setOnClickListener(new MakeupButtonListener());
        filterIcon.setOnClickListener(new FilterButtonListener());
        stickerIcon = (ImageView) findViewById(R.id.camera_sticker);
        stickerIcon.setOnClickListener(new StickerButtonListener());
        circleTimer = (CircleTimer) findViewById(R.id.circleTimer);
        circleTimer.setCircleTimerOver(new CircleTimer.OnTimerOverListener() {
            @Override
            public void onTimerOver() {
                circleTimer.setVisibility(View.INVISIBLE);
                if (torchMode) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    DrawerManager.getInstance().setFlashMode(flashMode);

                    new Thread(torchDelayRunnable).start();
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.flash();
                    DrawerManager.getInstance().takePicture();
                }
            }
        });
        frameTable = (FrameLayout) findViewById(R.id.frameTable);
        toolbarContainer = (FrameLayout) findViewById(R.id.toolbar_container);
        lightView = (TakePictureLightView) findViewById(R.id.lightView);

        countDownView = (CountDownTimerView) findViewById(R.id.countDownView);
        countDownView.setFinishLintener(new CountDownTimerView.CountDownFinishListener() {
        });
        messageView = (ShowMessage) findViewById(R.id.show_message);

        // The filter and makeup panels start as null and are created anew each time their panel is
        // opened.
        beautyFilterView = null;
        makeupFilterView = null;

        initLayoutSizes();

        gridView = (CameraGridView) findViewById(R.id.grid_line_layout);
        borderAnimLayout = (FrameLayout) findViewById(R.id.ly_camera_border_anim);
        scaleRadioView = new CameraRadioView(this);
        scaleRadioView.setOnCameraRadioViewItemClickListener(new CameraRadioView.RadioItemClickListener() {

            @Override
            public void onRadioItemClick(View v, int position, WBImageRes res) {
                // Ratio choices are ignored until the preview is running.
                if (!previewing)
                    return;
                // any ratio choice first resets to a single square border
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                borderInfo.applyBorderType(screenWidth, screenHeight, borderType);
                CameraConfig.setBorderType(borderType);
                borderAnimLayout.setVisibility(View.GONE);
                String resName = res.getName();

                // The first three items pick a plain ratio by name. Any other item is a collage
                // border whose list position is passed on; applyCollageBorder subtracts 3 from it.
                switch (resName) {
                    case "radio_16_9":
                        setScale169();
                        break;
                    case "radio_4_3":
                        setScale34();
                        break;
                    case "radio_1_1":
                        setScale11();
                        break;
                    default:
                        applyCollageBorder(position);
                        break;
                }

            }
        });
        filterHintContainer = (ViewGroup) findViewById(R.id.filter_next_hint_container);

        disableClickView = findViewById(R.id.disable_click_view);

        brightnessSeekbar = (BrightnessSeekbar) findViewById(R.id.seekbar_adjust_brightness_ratio);
        brightnessSeekbar.setOnSeekbarProgressUpdateListener(new BrightnessSeekbar.ProgressUpdateListener() {
            @Override
            public void onProgressChanged(float v) {
                // Maps the bar value v to brightness 0.3v − 0.15, so the default 0.5 gives 0 and
                // 1.0 gives 0.15. The hint shows v times 100, truncated, for example "50". Each
                // change restarts the 3 s auto-hide.
                brightnessFilter.setBrightness(0.3f * v - 0.15f);
                brightnessController.resetBrightnessHide();

                showHintMessage(String.valueOf((int) (v * 100)));
            }
        });
        brightnessSeekbar.setDefaultProgress(0.5f);
        FrameLayout.LayoutParams brightnessLP = (FrameLayout.LayoutParams) brightnessSeekbar.getLayoutParams();
        // The bar is 26 dp wide, starts one seventh of the screen height from the top and is half
        // the screen height tall.
        brightnessLP.width = ScreenInfoUtil.dip2px(this, 26);
        brightnessLP.topMargin = ScreenInfoUtil.getScreenHeight(this) / 7;
        brightnessLP.height = ScreenInfoUtil.getScreenHeight(this) / 2;
        // showFps is false here, so fpsText stays unbound; message 256 would need it.
        if (showFps) {
            fpsText = (TextView) findViewById(R.id.tv_fps);
        }

    }

    /**
     * Collages use the square preview, so it switches to square first unless already there. The
     * border index is position − 3 and the collage number is one more: position 3 gives index 0
     * and "scale_collage_1". The border list is built for the current frameShape, and the chosen
     * resource supplies the border type and frameRatio.
     */
    public void applyCollageBorder(int position) {
        if (scaleMode != 2) {
            setScale11();
        }
        int borderIndex = position - 3;
        int collageNumber = borderIndex + 1;
        MobclickAgent.onEvent(this, "A_CameraScale_Click", "scale_collage_" + collageNumber);
        scaleEventLabel = "scale_collage_" + collageNumber;
        frameBorderManager = new FSFrameBorderManager(frameShape);
        borderResList = frameBorderManager.getBorderResList();
        FSFrameBorderRes res = null;
        if (borderResList != null) {
            res = borderResList.get(borderIndex);
        }
        if (res != null) {
            borderType = res.getBorderType();
            frameRatio = res.getRatio();
        }
        CameraConfig.setAspectRatio(frameRatio);
        // Square and rectangle shapes both resize the shades to the new ratio; any other shape
        // leaves them as they are.
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            updateShadeViews();
        } else if (frameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            updateShadeViews();
        }
        // Every border type except ONE_SINGLE_RECTANGLE is a collage. While in a collage the live
        // vignette filter is taken out of the group, and onPreviewFrame instead applies the
        // vignette to the composed bitmap.
        if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            collageMode = true;
            if (CameraConfig.isVignetteOn()) {
                CameraMakeUpFilterGroup.SharedInstance.getInstance().takeFilter(GPUImageVignetteFilterNew.class);
                RenderManager.getInstance().rebuildBeautyFilter();
            }
        } else {
            collageMode = false;
        }
        borderInfo.applyBorderType(screenWidth, screenHeight, borderType);
        CameraConfig.setBorderType(borderType);
        clearBorderTopAnim(borderInfo.getLayoutCode());
        // Layout code 1 is a single frame, so the frame table is emptied. Both paths show the
        // first cell's frame animation and record in CameraConfig whether the border has several
        // frames.
        if (borderInfo.getLayoutCode() == 1) {
            frameTable.removeAllViews();
            setFrameAnimation(borderInfo.getLayoutCode(), 1);
            multiFrameBorder = false;
        } else {
            setFrameAnimation(borderInfo.getLayoutCode(), 1);
            multiFrameBorder = true;
        }
        CameraConfig.setMultiFrame(multiFrameBorder);
        borderAnimLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only one popup exists at a time, so any previous one is dismissed first. -1 and -2 are
     * MATCH_PARENT and WRAP_CONTENT. The transparent background together with outside-touchable
     * lets a tap outside close it. It drops below the anchor, raised by 10 dp.
     */
    public void showScalePopup(View anchor) {
        MobclickAgent.onEvent(this, "A_CameraEvent", "scale");
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setContentView(scaleRadioView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor, 0, -ScreenInfoUtil.dip2px(this, 10.0F));
    }

    /**
     * Same popup handling as showScalePopup, showing the tools view instead of the ratio choices.
     */
    public void showMorePopup(View anchor) {
        MobclickAgent.onEvent(this, "A_CameraEvent", "more");
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setContentView(cameraToolsView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(anchor, 0, -ScreenInfoUtil.dip2px(this, 10.0F));
    }

    /**
     * The shutter bar takes a quarter of the screen height and the content area three quarters; a
     * 1920 px screen gives 480 and 1440. panelOffset is in dp: at density 3 the bar is 160 dp, so
     * 160 − 35 − 80 = 45 dp, the distance the icons and shutter move when a panel opens.
     */
    private void initLayoutSizes() {
        filterPanelHeight = ScreenInfoUtil.dip2px(this, 270);
        stickerPanelHeight = ScreenInfoUtil.dip2px(this, 205);
        shutterBarHeight = ScreenInfoUtil.getScreenHeight(this) / 4;

        contentHeight = shutterBarHeight * 3;
        panelOffset = (int) (ScreenInfoUtil.px2dip(this, shutterBarHeight) - 35.0F) - ScreenInfoUtil.px2dip(this, shutterBarHeight / 2.0F);

        View contentView = findViewById(R.id.camera_content);
        LinearLayout.LayoutParams contentLP = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentLP.width = screenWidth;
        contentLP.height = contentHeight;
        contentView.setLayoutParams(contentLP);
        FrameLayout.LayoutParams bottomToolLP = (FrameLayout.LayoutParams) bottomToolLayout.getLayoutParams();
        bottomToolLP.height = shutterBarHeight;
        bottomToolLayout.setLayoutParams(bottomToolLP);

        FrameLayout shutterLayout = (FrameLayout) findViewById(R.id.ly_shutter_container);
        FrameLayout.LayoutParams shutterLP = (FrameLayout.LayoutParams) shutterLayout.getLayoutParams();
        shutterLP.height = shutterBarHeight;
        shutterLayout.setLayoutParams(shutterLP);

        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);

        // The initial border is a single rectangle sized from the screen width for both arguments.
        borderInfo = new FSBorderInfo();
        borderInfo.applyBorderType(ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenWidth(getApplicationContext()), FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);

        adjustPreviewArea();

        // The no-face tip is 120 dp in size and sits 80 dp above the shutter bar.
        noFaceTipsSize = ScreenInfoUtil.dip2px(this, 120);
        noFaceTipsBottom = shutterBarHeight;
        bottomBarMargin = noFaceTipsBottom + ScreenInfoUtil.dip2px(this, 60);
        noFaceTipsText = (TextView) findViewById(R.id.txt_noface_tips);
        noFaceTipsLayout = (FrameLayout) findViewById(R.id.ly_noface_tips);
        noFaceTipsText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.noface_tips_anim));
        FrameLayout.LayoutParams noFaceTipLP = (FrameLayout.LayoutParams) noFaceTipsLayout.getLayoutParams();
        noFaceTipLP.bottomMargin = noFaceTipsBottom + ScreenInfoUtil.dip2px(this, 80);

    }

    /**
     * Height in px of the filter and makeup panels, 270 dp; onHorizontalDrag also uses it as the
     * panel's touch area.
     */
    private int filterPanelHeight;

    /**
     * In dp, and converted with dip2px again wherever an icon or the shutter is moved by it.
     */
    private int panelOffset;

    private int stickerPanelHeight;

    protected int shutterBarHeight;

    private int contentHeight;

    /**
     * True while a bottom panel is shown, so opening another panel swaps its content without
     * replaying the slide-in animations.
     */
    protected boolean panelVisible = false;

    protected FSBorderInfo borderInfo;

    /**
     * Duration in ms of panel, icon and shutter animations.
     */
    protected int animDuration = 300;

    protected int pendingCount = 0;

    /**
     * Countdown before a photo, cycling through 0, 3, 5 and 7 seconds. onResume loads it from
     * CameraConfig.getDelay, and the countdown button saves it back.
     */
    protected int countdownSeconds = 0;

    /**
     * Sets a 9:16 camera aspect, places mainLayout at the rectangle the calculator computes for
     * the screen size, and keeps that rectangle's size as the preview size. The renderer's preview
     * ratio is reset to 1.0.
     */
    private void adjustPreviewArea() {
        CameraUtils.setAspectRatio(0.5625F);

        FrameLayout.LayoutParams mainLayoutLP = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        RectF rectF = CameraPreviewLocationCalculator.calculatePreviewRect(ScreenInfoUtil.getScreenWidth(getApplicationContext()), ScreenInfoUtil.getScreenHeight(getApplicationContext()));
        previewWidth = (int) (rectF.right - rectF.left);
        previewHeight = (int) (rectF.bottom - rectF.top);

        mainLayoutLP.height = previewHeight;
        mainLayoutLP.width = previewWidth;
        mainLayoutLP.leftMargin = (int) rectF.left;
        mainLayoutLP.topMargin = (int) rectF.top;
        mainLayout.setLayoutParams(mainLayoutLP);

        DrawerManager.getInstance().changePreviewRatio(1.0F);
    }

    public void setScale169() {
        // Apart from the analytics event, nothing happens when already at 16:9 or while another
        // ratio change runs.
        if (!scaleChanging) {
            MobclickAgent.onEvent(this, "A_CameraScale_Click", "scale_full");
            scaleEventLabel = "scale_full";
            if (scaleMode != 0) {
                scaleChanging = true;
                albumIcon.setImageResource(R.drawable.img_camera_bottom_album);
                scaleIcon.setImageResource(R.drawable.img_camera_radio_fullscreen);
                setControlsLight();
                setTopBarLight();
                scaleMode = 0;
                frameShape = FSFrameBorderManager.FrameShape.FULLSCREEN;
                applyFrameShape(frameShape);
                FrameLayout.LayoutParams mainLayoutLP = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                // With the 4:3 preview config, the full mode uses the whole screen height and
                // three quarters of it as width, rounded down to an even number. A 2340 px height
                // gives 1755, which becomes 1754.
                if (!CameraConfig.isFourThreePreview()) {
                    adjustPreviewArea();
                    CameraUtils.setAspectRatio(0.5625F);
                    scaleChanging = false;
                } else {
                    previewHeight = ScreenInfoUtil.getScreenHeight(this);
                    previewWidth = (int) (previewHeight * 3.0F / 4.0F);
                    if (previewWidth % 2 != 0) {
                        previewWidth -= 1;
                    }
                    mainLayoutLP.height = previewHeight;
                    mainLayoutLP.width = previewWidth;
                    mainLayout.setLayoutParams(mainLayoutLP);
                    applyFrameShape(frameShape);
                    scaleChanging = false;
                }
            }
        }
    }

    public void setScale34() {
        if (!scaleChanging) {
            MobclickAgent.onEvent(this, "A_CameraScale_Click", "scale_34");
            scaleEventLabel = "scale_34";
            if (scaleMode != 1) {
                scaleChanging = true;
                albumIcon.setImageResource(R.drawable.img_camera_bottom_album);
                scaleIcon.setImageResource(R.drawable.img_camera_radio_4_3);
                setControlsDark();
                setTopBarLight();
                frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
                // Moving from square to 4:3 under the 4:3 preview config only changes the frame
                // shape, as the layout already has the size it needs.
                if (scaleMode > 0 && CameraConfig.isFourThreePreview()) {
                    scaleMode = 1;
                    applyFrameShape(frameShape);
                    scaleChanging = false;
                } else {
                    scaleMode = 1;
                    FrameLayout.LayoutParams mainLayoutLP = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                    // The preview is the full width and 4/3 of it tall, centred in the content
                    // area. For 1080 px wide with a 1440 px content height this gives 1440 high
                    // with a top margin of 0.
                    previewWidth = screenWidth;
                    previewHeight = screenWidth * 4 / 3;
                    mainLayoutLP.topMargin = (contentHeight - screenWidth * 4 / 3) / 2;
                    mainLayoutLP.leftMargin = 0;
                    mainLayoutLP.height = previewHeight;
                    mainLayoutLP.width = previewWidth;
                    mainLayout.setLayoutParams(mainLayoutLP);
                    applyFrameShape(frameShape);
                    // Without the 4:3 preview config the renderer is told to switch to a 0.75
                    // preview ratio.
                    if (!CameraConfig.isFourThreePreview()) {
                        Log.i("devflash", "4:3:reopenCamera");
                        DrawerManager.getInstance().changePreviewRatio(0.75F);
                    }
                    scaleChanging = false;
                }
            }
        }
    }

    public void setScale11() {
        // Unlike the other two ratios this one has no same-mode check, so choosing square again
        // reapplies it.
        if (!scaleChanging) {
            MobclickAgent.onEvent(this, "A_CameraScale_Click", "scale_11");
            scaleEventLabel = "scale_11";
            scaleChanging = true;
            albumIcon.setImageResource(R.drawable.img_camera_bottom_album_black);
            scaleIcon.setImageResource(R.drawable.img_camera_radio_square);
            setControlsDark();
            setTopBarDark();
            frameShape = FSFrameBorderManager.FrameShape.SQUARE;
            if (scaleMode > 0 && CameraConfig.isFourThreePreview()) {
                scaleMode = 2;
                applyFrameShape(frameShape);
                scaleChanging = false;
            } else {
                scaleMode = 2;
                FrameLayout.LayoutParams mainLayoutLP = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
                previewWidth = screenWidth;
                // A square as wide as the screen, centred in the content area. 1080 px in 1440 px
                // gives a top margin of 180.
                previewHeight = screenWidth;
                mainLayoutLP.topMargin = (contentHeight - screenWidth) / 2;
                mainLayoutLP.leftMargin = 0;
                mainLayoutLP.height = previewHeight;
                mainLayoutLP.width = previewWidth;
                mainLayout.setLayoutParams(mainLayoutLP);
                applyFrameShape(frameShape);
                if (!CameraConfig.isFourThreePreview()) {
                    DrawerManager.getInstance().changePreviewRatio(0.5625F);
                }
                scaleChanging = false;
            }
        }
    }

    /**
     * The shutter colours are only changed while no panel is open, because an open panel keeps the
     * shutter in its light colours.
     */
    private void setControlsDark() {
        controlsDimmed = true;
        if (!filterPanelOpen && !makeupPanelOpen && !stickerPanelOpen) {
            captureProgressView.setmNormalColor(0x335F5259);
            captureProgressView.setmSecondColor(0xFF5F5259);
        }
        makeupIcon.setColorFilter(Color.rgb(102, 102, 102));
        filterIcon.setColorFilter(Color.rgb(102, 102, 102));
        stickerIcon.setColorFilter(Color.rgb(102, 102, 102));
    }

    private void setControlsLight() {
        controlsDimmed = false;
        captureProgressView.setmNormalColor(0x33FFFFFF);
        captureProgressView.setmSecondColor(Color.WHITE);
        makeupIcon.setColorFilter(Color.rgb(255, 255, 255));
        filterIcon.setColorFilter(Color.rgb(255, 255, 255));
        stickerIcon.setColorFilter(Color.rgb(255, 255, 255));
    }

    private void setTopBarDark() {
        backIcon.setImageResource(R.drawable.xml_camera_top_back_black);
        moreIcon.setImageResource(R.drawable.xml_camera_topbar_more_black);
        switchIcon.setImageResource(R.drawable.xml_camera_topbar_switch_black);
    }

    private void setTopBarLight() {
        backIcon.setImageResource(R.drawable.xml_camera_top_back);
        moreIcon.setImageResource(R.drawable.xml_camera_topbar_more);
        switchIcon.setImageResource(R.drawable.xml_camera_topbar_switch);
    }

    /**
     * Shows the brightness bar and hides it 3 s after the last show or change. Every call removes
     * the pending hide before posting a new one, so only one hide is ever queued.
     */
    public class BrightnessBarController {
        public BrightnessHideHandler hideHandler = new BrightnessHideHandler();

        /**
         * Posts message 1 to the same handler, which hides the bar.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideHandler.obtainMessage(1).sendToTarget();
            }
        };

        public void showBrightnessBar() {
            hideHandler.removeCallbacks(hideRunnable);
            if (brightnessSeekbar != null && brightnessSeekbar.getVisibility() == View.INVISIBLE) {
                brightnessSeekbar.setVisibility(View.VISIBLE);
            }
            hideHandler.postDelayed(hideRunnable, 3000);
        }

        public void resetBrightnessHide() {
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, 3000);
        }

        /**
         * Created along with the controller in onCreate, so it handles messages on the main
         * thread.
         */
        public class BrightnessHideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == 1 && brightnessSeekbar != null) {
                    brightnessSeekbar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Filters are added to the shared group in this order: smooth presenter, brightness, colour,
     * the trim-face presenter where the region check allows, eye, and vignette last when it is on.
     */
    private void initFilters() {
        initSmoothFilter();
        initBrightnessFilter();
        initColorFilter();

        // The trim-face presenter is created only when neither region check is true.
        // showFilterPanel creates it later if it is still null.
        if (!RegionLocation.isPrimaryRegion() && !RegionLocation.isSecondaryRegion()) {
            initTrimFaceFilter();
        }

        initEyeFilter();
        initVignetteFilter();
    }

    /**
     * Each saved CameraMakeupStatus selection other than -1 adds its filter to the shared group.
     * The status names differ from the filters they pick: SharpenStatus reapplies a sticker,
     * SmoothStatus a whole theme, ContrastStatus a lip colour and VignetteStatus an eye shadow.
     */
    private void applyThemeFilters() {
        CameraMakeUpFilterGroup group = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        if (CameraMakeupStatus.SharpenStatus.selected != -1) {
            stickerPresenter.applySavedSticker();
        }

        if (CameraMakeupStatus.SmoothStatus.selected != -1) {
            final int themeId = CameraMakeupStatus.SmoothStatus.selected;
            CameraThemesRes themesRes = new CameraThemesRes(this);
            ThemeParam themeParam = themesRes.getThemeParam(themeId);
            // A missing theme parameter returns from the whole method, so none of the selections
            // after the theme are applied either.
            if (null == themeParam) {
                return;
            }

            ThemeParam.EyebrowsBean eyebrows = themeParam.getEyebrows();
            if (null != eyebrows) {
                BrowParam browParam;
                try {
                    // The brow parameters are JSON in the theme's text file. A parse failure
                    // leaves browParam null, and the brow filters are then skipped.
                    browParam = JSON.parseObject(themesRes.readText(themeId, eyebrows.getParams_name()), BrowParam.class);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    browParam = null;
                }

                if (themesRes.fileExists(themeId, eyebrows.getRes_name()) && null != browParam) {
                    // Both the brow image file and parsed parameters are needed. The narrow-brow
                    // filter is added before the brow filter.
                    group.addFilter3(CameraFilterFactory.createNarrowBrowFilter(this));

                    CameraChangeBrowFilter browFilter = CameraFilterFactory.createBrowFilter(this);
                    browFilter.setMakeupColor(ColorUtils.parseColor(eyebrows.getColor(), 16));
                    // The filter is given a generator rather than a bitmap, so the theme image is
                    // read only when the filter asks for it; the other makeup filters below work
                    // the same way.
                    browFilter.setBitmapGenerator(new BitmapGenerator() {
                        @Override
                        public Bitmap generate() {
                            return themesRes.loadBitmap(themeId, eyebrows.getRes_name());
                        }
                    });
                    browFilter.applyBrowParam(browParam);
                    frameRatio = MathUtil.interpolate(CameraMakeupStatus.SmoothStatus.level, eyebrows.getProgress() * 0.5f / 100.0f * 1.0f, eyebrows.getProgress() / 100.0f * 1.0f);
                    browFilter.setMakeupAlpha(eyebrows.getProgress() / 100.0f * 1.0f);
                    group.addFilter3(browFilter);
                }
            }

            ThemeParam.LipcolorBean lipcolor = themeParam.getLipcolor();
            if (null != lipcolor) {
                CameraChangeLipFilter lipFilter = CameraFilterFactory.createLipFilter(this);
                lipFilter.setLipstickColor(ColorUtils.parseColor(lipcolor.getColor(), 16));
                // The strength is the theme level times the item's progress, each out of 100:
                // level 80 with progress 50 gives 0.4.
                lipFilter.setRatio(CameraMakeupStatus.SmoothStatus.level / 100.0f * lipcolor.getProgress() / 100.0f * 1.0f);
                group.addFilter3(lipFilter);
            }

            ThemeParam.EyelineBean eyeline = themeParam.getEyeline();
            // Eyeline, eye shadow, eyelash and blush from the theme are added only when their
            // image file exists in the theme.
            if (null != eyeline && themesRes.fileExists(themeId, eyeline.getRes_name())) {
                CameraGPUImageEyeLineFilter eyeLineFilter = CameraFilterFactory.createEyeLineFilter(this);
                eyeLineFilter.setColorRgb(ColorUtils.parseColor(eyeline.getColor(), 16));
                eyeLineFilter.loadMask(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeId, eyeline.getRes_name());
                    }
                });
                eyeLineFilter.setMixCoef(CameraMakeupStatus.SmoothStatus.level / 100.0f * eyeline.getProgress() / 100.0f * 1.0f);
                group.addFilter3(eyeLineFilter);
            }

            ThemeParam.EyeshadowBean eyeshadow = themeParam.getEyeshadow();
            if (null != eyeshadow && themesRes.fileExists(themeId, eyeshadow.getRes_name())) {
                CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(this);
                eyeShadowFilter.setEyeShadowBitmap(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeId, eyeshadow.getRes_name());
                    }
                });
                eyeShadowFilter.setMixCoef(CameraMakeupStatus.SmoothStatus.level / 100.0f * eyeshadow.getProgress() / 100.0f * 1.0f);
                group.addFilter3(eyeShadowFilter);
            }

            ThemeParam.EyelashBean eyelashBean = themeParam.getEyelash();
            if (null != eyelashBean && themesRes.fileExists(themeId, eyelashBean.getRes_name())) {
                CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(this);
                eyeLashFilter.setColorRgb(ColorUtils.parseColor(eyelashBean.getColor(), 16));
                eyeLashFilter.loadMask(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeId, eyelashBean.getRes_name());
                    }
                });
                eyeLashFilter.setMixCoef(CameraMakeupStatus.SmoothStatus.level / 100.0f * eyelashBean.getProgress() / 100.0f * 1.0f);
                group.addFilter3(eyeLashFilter);
            }

            ThemeParam.BlushBean blushBean = themeParam.getBlush();
            if (null != blushBean && themesRes.fileExists(themeId, blushBean.getRes_name())) {
                CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(this);
                blushFilter.setBlushColor(ColorUtils.parseColor(blushBean.getColor(), 16));
                blushFilter.setBlushBitmap(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeId, blushBean.getRes_name());
                    }
                });

                blushFilter.setMixCoef(CameraMakeupStatus.SmoothStatus.level / 100.0f * blushBean.getProgress() / 100.0f * 1.0f);
                group.addFilter3(blushFilter);
            }
        }

        // A brow style on its own uses the narrow-brow and brow filters with an image from
        // CameraVallaRes. A missing parameter file returns from the method, skipping every
        // selection after it.
        if (CameraMakeupStatus.BrowStatus.styleIndex != -1) {
            BrowParam browParam = null;

            CameraChangeBrowFilter browFilter = CameraFilterFactory.createBrowFilter(this);
            CameraNarrowBrowFilter narrowBrowFilter = CameraFilterFactory.createNarrowBrowFilter(this);
            CameraVallaRes vallaRes = new CameraVallaRes(this);

            browFilter.setBitmapGenerator(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return vallaRes.getBitmap(CameraMakeupStatus.BrowStatus.styleIndex);
                }
            });
            try {
                browParam = JSON.parseObject(vallaRes.getParamPath(CameraMakeupStatus.BrowStatus.styleIndex), BrowParam.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (null == browParam) {
                return;
            }
            browFilter.setMakeupAlpha(MathUtil.interpolate(CameraMakeupStatus.BrowStatus.progress, 0.0F, 1.0F));
            browFilter.applyBrowParam(browParam);

            group.addFilter3(narrowBrowFilter);
            group.addFilter3(browFilter);
        }

        // The lip filter is added with only a strength interpolated from the saved level; no
        // colour is set here.
        if (CameraMakeupStatus.ContrastStatus.selected != -1) {
            CameraChangeLipFilter lipFilter = CameraFilterFactory.createLipFilter(this);
            lipFilter.setRatio(MathUtil.interpolate(CameraMakeupStatus.ContrastStatus.level, 0.0F, 1.0F));
            group.addFilter3(lipFilter);
        }

        if (CameraMakeupStatus.EyeContactStatus.styleIndex != -1) {
            CameraGPUImageEyeContactFilter eyeContactFilter = CameraFilterFactory.createEyeContactFilter(this);
            CameraEyeContactRes eyeContactRes = new CameraEyeContactRes(this);
            eyeContactFilter.setEyeColorGenerator(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyeContactRes.getBitmap(CameraMakeupStatus.EyeContactStatus.styleIndex);
                }
            });
            eyeContactFilter.setMixCoef(MathUtil.interpolate(CameraMakeupStatus.EyeContactStatus.progress, 0.0F, 1.0F));
            group.addFilter3(eyeContactFilter);
        }

        if (CameraMakeupStatus.VignetteStatus.selected != -1) {
            CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(this);
            CameraEyeShadowsRes eyeShadowsRes = new CameraEyeShadowsRes(this);
            eyeShadowFilter.setEyeShadowBitmap(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyeShadowsRes.getBitmap(CameraMakeupStatus.VignetteStatus.selected);
                }
            });
            eyeShadowFilter.setMixCoef(MathUtil.interpolate(CameraMakeupStatus.VignetteStatus.level, 0.0F, 1.0F));
            group.addFilter3(eyeShadowFilter);
        }

        if (CameraMakeupStatus.EyeLineStatus.selected != -1) {
            CameraGPUImageEyeLineFilter eyeLineFilter = CameraFilterFactory.createEyeLineFilter(this);
            CameraEyelinesRes eyelinesRes = new CameraEyelinesRes(this);
            eyeLineFilter.loadMask(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyelinesRes.getBitmap(CameraMakeupStatus.EyeLineStatus.selected);
                }
            });
            eyeLineFilter.setMixCoef(MathUtil.interpolate(CameraMakeupStatus.EyeLineStatus.level, 0.0F, 1.0F));
            group.addFilter3(eyeLineFilter);
        }

        if (CameraMakeupStatus.BlushStatus.styleIndex != -1) {
            CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(this);
            CameraBlushsRes blushsRes = new CameraBlushsRes(this);
            blushFilter.setBlushBitmap(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return blushsRes.getBitmap(CameraMakeupStatus.BlushStatus.styleIndex);
                }
            });
            blushFilter.setMixCoef(MathUtil.interpolate(CameraMakeupStatus.BlushStatus.progress, 0.0F, 1.0F));
            group.addFilter3(blushFilter);
        }

        if (CameraMakeupStatus.EyelashStatus.selectedIndex != -1) {
            CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(this);
            CameraEyelashsRes eyelashsRes = new CameraEyelashsRes(this);
            eyeLashFilter.loadMask(new BitmapGenerator() {
                @Override
                public Bitmap generate() {
                    return eyelashsRes.getBitmap(CameraMakeupStatus.EyelashStatus.selectedIndex);
                }
            });
            eyeLashFilter.setMixCoef(MathUtil.interpolate(CameraMakeupStatus.EyelashStatus.intensity, 0.0F, 1.0F));
            group.addFilter3(eyeLashFilter);
        }
    }

    /**
     * The callback keeps the loaded groups and refreshes a sticker panel if one is showing. The
     * presenter is then reset with onDestroy and initialised with this context, in that order.
     */
    private void initStickerPresenter() {
        stickerPresenter = new CameraStickerPresenter(this, this);
        stickerPresenter.setCallback(new CameraStickerPresenter.StickerViewCallback() {
            @Override
            public void onGroupsLoaded(List<WBStickerMaterialGroupRes> groups) {
                stickerGroups = groups;
            }

            @Override
            public void onDataUpdated() {
                if (stickerBottomView != null) {
                    stickerBottomView.refresh();
                }
            }

            @Override
            public void onDownloadFinished(int position) {
                if (stickerBottomView != null) {
                    stickerBottomView.refreshItem(position);
                }
            }

            @Override
            public void onDataBound() {
            }
        });
        stickerPresenter.onDestroy();
        stickerPresenter.initWithContext(this);
    }

    private void initBrightnessFilter() {
        brightnessFilter = new GPUImageBrightnessFilterNew();
        CameraMakeUpFilterGroup.SharedInstance.getInstance().addFilter3(brightnessFilter);
        // Starts at 0, which matches the seekbar's default 0.5 through 0.3v − 0.15.
        brightnessFilter.setBrightness(0.0f);
    }

    private void initSmoothFilter() {
        smoothFilterPresenter = new CameraSmoothFilterPresenter(this, this);
        smoothFilterPresenter.onDestroy();
    }

    /**
     * Picks the colour filter at the saved GrainStatus type from the manager's list, with
     * intensity equal to the level out of 100, so level 75 gives 0.75. colorFilterIndex starts at
     * the same type.
     */
    private void initColorFilter() {
        FilterColorManagerNew manager = new FilterColorManagerNew(this);

        GPUDrawFilter gpuFilter = FilterColorManagerNew.FilterDrawFactory.createFilter(getApplicationContext(), (manager.filters.get(CameraMakeupStatus.GrainStatus.type)).getFilterType());
        gpuFilter.setIntensity(CameraMakeupStatus.GrainStatus.level / 100.0f);
        CameraMakeUpFilterGroup.SharedInstance.getInstance().addFilter3(gpuFilter);
        colorFilterIndex = CameraMakeupStatus.GrainStatus.type;
    }

    private void initTrimFaceFilter() {
        trimFaceFilterPresenter = new CameraTrimFaceFilterPresenter(this, this);
        trimFaceFilterPresenter.onDestroy();
    }

    private void initVignetteFilter() {
        if (CameraConfig.isVignetteOn()) {
            CameraMakeUpFilterGroup.SharedInstance.getInstance().addFilter3(new GPUImageVignetteFilterNew());
        }
    }

    /**
     * An eye filter already in the shared group is reused, so the group never gets a second one. A
     * new one is built from the raw fragment shader with light ratio 0.4.
     */
    private void initEyeFilter() {
        CameraMakeUpFilterGroup group = CameraMakeUpFilterGroup.SharedInstance.getInstance();

        CameraGPUImageEyeFilter eyeFilter = (CameraGPUImageEyeFilter) group.peekFilter(CameraGPUImageEyeFilter.class);
        if (eyeFilter == null) {
            eyeFilter = new CameraGPUImageEyeFilter(this, RawResourceReader.readText(this, R.raw.camera_eye_fragment_shader));
            eyeFilter.setEyeLightRatio(0.4f);
            group.addFilter3(eyeFilter);
        }
    }

    /**
     * The renderer may call these from another thread, so the overlay change is posted to the UI
     * thread.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("devbug1", "showLoading");
                showDisableOverlay();
            }
        });
    }

    @Override
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("devbug1", "dismissLoading");
                hideDisableOverlay();
            }
        });
    }

    @Override
    public void setBeautyLevel(int level) {
        if (!sSuppressToast) {
            showHintMessage(String.valueOf(level));
        } else {
            sSuppressToast = false;
        }
    }

    private class FilterButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showFilterPanel();
        }
    }

    private class MakeupButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showMakeupPanel();
        }
    }

    private class StickerButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showStickerPanel();
        }
    }

    /**
     * Each value is null when the setting was never stored; the mirror checks handle null as "not
     * close".
     */
    private void loadSettings() {
        frontMirrorSetting = PreferencesUtil.get(getApplicationContext(), "setting", "frontmirror");
        timeStampSetting = PreferencesUtil.get(getApplicationContext(), "setting", "time_stamp");
        timeFormatSetting = PreferencesUtil.get(getApplicationContext(), "setting", "time_format");
    }

    /**
     * Returns to full-screen 16:9 and unblocks the UI. frameRatio is saved so that
     * loadCameraConfig reads the same value back.
     */
    private void resetCameraRatio() {
        hideDisableOverlay();
        enableControls();
        frameRatio = 1.7777778F;
        CameraConfig.setAspectRatio(frameRatio);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "A_CameraEvent", "onresume");
        Log.e("devw", "CameraActivity onResume");
        previewSurface.setVisibility(View.VISIBLE);
        DrawerManager.getInstance().resumeCamera();
        // Starts the once-per-second fps polling described at message 4112, passing the handler
        // itself as msg.obj.
        if (showFps) {
            cameraHandler.sendMessageDelayed(cameraHandler.obtainMessage(4112, cameraHandler), 1000L);
        }
        sResumePending = false;
        // Writes 16:9 to CameraConfig. It must run before loadCameraConfig reads frameRatio back;
        // the 4:3 block in between may replace the ratio through applyFrameShape.
        resetCameraRatio();
        Log.i("LibStickerCamera", "camera resume total1:" + Runtime.getRuntime().totalMemory());
        loadSettings();

        // In full mode with the 4:3 preview config the layout is resized as in setScale169, and
        // the frame shape is reapplied, which may store a new ratio in CameraConfig.
        if (scaleMode == 0 && CameraConfig.isFourThreePreview()) {
            previewHeight = ScreenInfoUtil.getScreenHeight(this);
            previewWidth = (int) (previewHeight * 3.0f / 4.0f);
            if (previewWidth % 2 != 0) {
                previewWidth -= 1;
            }
            mainLayout = (RelativeLayout) findViewById(R.id.ly_main);

            FrameLayout.LayoutParams mainLayoutLP = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            mainLayoutLP.height = previewHeight;
            mainLayoutLP.width = previewWidth;
            mainLayout.setLayoutParams(mainLayoutLP);
            applyFrameShape(frameShape);
        }

        // A resumed screen starts with cameraIndex 1 and no collage shots counted, then reloads
        // frameRatio, the border index and the countdown from CameraConfig.
        cameraIndex = 1;
        collageCount = 0;
        prepareCaptureState();
        loadCameraConfig();
        boolean isFirstLaunch = isFirstLaunch();
        // Clears any output URI left in CameraConfig and drops the previous result bitmap
        // reference.
        CameraConfig.setOutputUri((Uri) null);
        resultBitmap = null;
        timerSpeed = CameraConfig.getTimerSpeed();

        // With fewer than two cameras only camera 0's info is read; otherwise camera 1 is taken as
        // front and camera 0 as back.
        if (Camera.getNumberOfCameras() < 2) {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
        } else {
            frontCameraInfo = new Camera.CameraInfo();
            backCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(1, frontCameraInfo);
            Camera.getCameraInfo(0, backCameraInfo);
        }

        // The prompt appears once: the key is absent only on first run and is stored here. A CN
        // locale picks the Chinese image. Its top edge sits at three quarters of the screen height
        // minus its own height and 5 dp, and message 26471 hides it after 3.5 s.
        if (PreferencesUtil.get(this, "camera_sticker", "isFirst_prompt") == null) {
            PreferencesUtil.put(getApplicationContext(), "camera_sticker", "isFirst_prompt", "yes");
            ImageView promptImageView = (ImageView) findViewById(R.id.prompt_msg_id);
            FrameLayout.LayoutParams promptLP = (FrameLayout.LayoutParams) promptImageView.getLayoutParams();
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                promptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg_ch);
                promptImageView.setImageBitmap(promptBitmap);
            } else {
                promptBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.prompt_msg);
                promptImageView.setImageBitmap(promptBitmap);
            }

            promptLP.topMargin = (ScreenInfoUtil.getScreenHeight(getApplicationContext()) * 3 / 4);
            promptLP.topMargin -= (promptBitmap.getHeight() + ScreenInfoUtil.dip2px(getApplicationContext(), 5));

            promptImageView.setVisibility(View.VISIBLE);
            cameraHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraHandler.sendEmptyMessage(26471);
                }
            }, 3500);
        }
        if (captureProgressView != null) {
            captureProgressView.setEnabled(true);
        }
        // isFirstLaunch stores its key as a side effect, so the filter hint is shown only on the
        // very first resume.
        if (isFirstLaunch) {
            showFilterHint();
        }
        // The tool icons and related state are rebuilt from CameraConfig, and the touch-blocking
        // overlay is lifted last.
        restoreControlStates();
        hideDisableOverlay();
    }

    private void restoreControlStates() {
        restoreTouchMode();
        restoreVignetteState();
        restoreGridState();
        restoreFlashState();
        restoreTimerIcon();
    }

    private void restoreTouchMode() {
        if (CameraConfig.isTapCaptureOn()) {
            touchCaptureEnabled = false;
            touchModeOn = true;
            CameraConfig.setTapCaptureOn(touchModeOn);
            touchModeIcon.setImageBitmap(touchModeOnBitmap);
        } else {
            touchCaptureEnabled = true;
            touchModeOn = false;
            touchModeIcon.setImageBitmap(touchModeOffBitmap);
        }
    }

    private void restoreGridState() {
        if (CameraConfig.isGridLineOn()) {
            gridlineIcon.setImageBitmap(gridlineOnBitmap);
            gridlineEnabled = true;
            CameraConfig.setGridLineOn(gridlineEnabled);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridlineIcon.setImageBitmap(gridlineOffBitmap);
            gridlineEnabled = false;
            CameraConfig.setGridLineOn(gridlineEnabled);
            gridView.setVisibility(View.INVISIBLE);
        }

    }

    private void restoreVignetteState() {
        if (CameraConfig.isVignetteOn()) {
            vignetteIcon.setImageBitmap(vignetteOnBitmap);
            vignetteEnabled = true;
            CameraConfig.setVignetteOn(vignetteEnabled);
        } else {
            vignetteIcon.setImageBitmap(vignetteOffBitmap);
            vignetteEnabled = false;
            CameraConfig.setVignetteOn(vignetteEnabled);
        }
    }

    /**
     * Values other than 0, 3, 5 and 7 leave the icon unchanged.
     */
    private void restoreTimerIcon() {
        int timerCount = CameraConfig.getDelay();
        if (timerCount == 0) {
            timerIcon.setImageBitmap(countdownOffBitmap);
        } else if (timerCount == 3) {
            timerIcon.setImageBitmap(countdownThreeBitmap);
        } else if (timerCount == 5) {
            timerIcon.setImageBitmap(countdownFiveBitmap);
        } else if (timerCount == 7) {
            timerIcon.setImageBitmap(countdownSevenBitmap);
        }
    }

    public void restoreFlashState() {
        // If either stored flash type is missing, both are reset: front screen light off and back
        // flash off.
        if (CameraConfig.getBackFlashType() == null || CameraConfig.getFrontFlashType() == null) {
            CameraConfig.setFrontFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
            CameraConfig.setBackFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
        }
        // The front camera has no flash, so its "flash" is full screen brightness.
        if (CameraConfig.isUseFrontCamera()) {
            switch (CameraConfig.getFrontFlashType()) {
                case FRONT_LIGHT_OPEN:
                    setScreenLight(true);
                    frontLightOn = true;
                    flashIcon.setImageBitmap(frontLightOpenBitmap);
                    break;
                case FRONT_LIGHT_CLOSE:
                    setScreenLight(false);
                    frontLightOn = false;
                    flashIcon.setImageBitmap(frontLightCloseBitmap);
                    break;
                default:
                    break;
            }
        } else {
            switch (CameraConfig.getBackFlashType()) {
                // FLASH_MODE_OFF turns the flash off on the renderer. FLASH_MODE_OPEN only sets
                // torchMode, so the torch is lit at capture time through torchDelayRunnable.
                // FLASH_MODE_TORCH keeps the torch on continuously.
                case FLASH_MODE_OFF:
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;

                    flashIcon.setImageBitmap(flashCloseBitmap);
                    torchActive = false;
                    flashOffActive = true;
                    DrawerManager.getInstance().setFlashMode(flashMode);
                    break;
                case FLASH_MODE_OPEN:
                    torchMode = true;
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    flashIcon.setImageBitmap(flashOpenBitmap);
                    flashOffActive = false;
                    flashOpenActive = true;
                    break;
                case FLASH_MODE_TORCH:
                    torchMode = false;
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    flashIcon.setImageBitmap(flashTorchBitmap);
                    flashOpenActive = false;
                    torchActive = true;
                    DrawerManager.getInstance().setFlashMode(flashMode);
                    break;
                default:
                    break;
            }
        }

    }

    private MyCountDownTimer countDownTimer;

    /**
     * Stops recording and the preview, stops rendering and pauses the camera, clears the frame
     * lists and hides the surface. When the activity is finishing it also releases the sticker
     * presenter, tears down DrawerManager and frees the bitmaps and the shared filter group.
     */
    @Override
    public void onPause() {
        Log.e("devw", "onPause   start");
        if (recording) {
            Log.e("devw", "onPause   stopRecording");
            RecordManager.getInstance().stopRecording();
        }
        if (previewing) {
            Log.e("devw", "onPause   stopPreview");
            DrawerManager.getInstance().stopPreview();
        }
        previewActive = false;
        if (circleTimer != null) {
            circleTimer.stopAnimation();
        }
        if (null != rawFrames) {
            rawFrames.clear();
        }
        if (null != filterTypes) {
            filterTypes.clear();
        }

        if (null != filterFlags) {
            filterFlags.clear();
        }

        DrawerManager.getInstance().stopRendering();

        DrawerManager.getInstance().pauseCamera();

        previewSurface.setVisibility(View.GONE);
        super.onPause();

        if (isFinishing()) {
            Log.e("devw", "onPause   isFinishing");
            if (stickerPresenter != null) {
                stickerPresenter.release();
            }
            DrawerManager.getInstance().onSurfaceDestroyed();
            DrawerManager.getInstance().setCaptureFrameCallback(this);
            DrawerManager.getInstance().destroy();
            releaseResources();
        }
    }

    /**
     * Each icon bitmap is recycled unless already recycled, and its field is set to null so no
     * later code draws a recycled bitmap.
     */
    private void recycleBitmaps() {

        if (null != intervalOffBitmap) {
            if (!intervalOffBitmap.isRecycled()) {
                intervalOffBitmap.recycle();
            }
            intervalOffBitmap = null;
        }

        if (null != intervalTwoBitmap) {
            if (!intervalTwoBitmap.isRecycled()) {
                intervalTwoBitmap.recycle();
            }
            intervalTwoBitmap = null;
        }

        if (null != intervalFourBitmap) {
            if (!intervalFourBitmap.isRecycled()) {
                intervalFourBitmap.recycle();

            }
            intervalFourBitmap = null;
        }

        if (null != frameOffBitmap) {
            if (!frameOffBitmap.isRecycled()) {
                frameOffBitmap.recycle();
            }
            frameOffBitmap = null;
        }

        if (null != frameOnBitmap) {
            if (!frameOnBitmap.isRecycled()) {
                frameOnBitmap.recycle();
            }
            frameOnBitmap = null;
        }

        if (null != flashAutoBitmap) {
            if (!flashAutoBitmap.isRecycled()) {
                flashAutoBitmap.recycle();
            }
            flashAutoBitmap = null;
        }

        if (null != flashOpenBitmap) {
            if (!flashOpenBitmap.isRecycled()) {
                flashOpenBitmap.recycle();
            }
            flashOpenBitmap = null;
        }

        if (null != flashCloseBitmap) {
            if (!flashCloseBitmap.isRecycled()) {
                flashCloseBitmap.recycle();
            }
            flashCloseBitmap = null;
        }

        if (null != flashTorchBitmap) {
            if (!flashTorchBitmap.isRecycled()) {
                flashTorchBitmap.recycle();
            }
            flashTorchBitmap = null;
        }

        if (null != frontLightOpenBitmap) {
            if (!frontLightOpenBitmap.isRecycled()) {
                frontLightOpenBitmap.recycle();
            }
            frontLightOpenBitmap = null;
        }

        if (null != frontLightCloseBitmap) {
            if (!frontLightCloseBitmap.isRecycled()) {
                frontLightCloseBitmap.recycle();
            }
            frontLightCloseBitmap = null;
        }

        if (null != countdownOffBitmap) {
            if (!countdownOffBitmap.isRecycled()) {
                countdownOffBitmap.recycle();
            }
            countdownOffBitmap = null;
        }

        if (null != countdownThreeBitmap) {
            if (!countdownThreeBitmap.isRecycled()) {
                countdownThreeBitmap.recycle();
            }
            countdownThreeBitmap = null;
        }

        if (null != countdownFiveBitmap) {
            if (!countdownFiveBitmap.isRecycled()) {
                countdownFiveBitmap.recycle();
            }
            countdownFiveBitmap = null;
        }

        if (null != countdownSevenBitmap) {
            if (!countdownSevenBitmap.isRecycled()) {
                countdownSevenBitmap.recycle();
            }
            countdownSevenBitmap = null;
        }

        if (null != beautyOnBitmap) {
            if (!beautyOnBitmap.isRecycled()) {
                beautyOnBitmap.recycle();
            }
            beautyOnBitmap = null;
        }

        if (null != beautyOffBitmap) {
            if (!beautyOffBitmap.isRecycled()) {
                beautyOffBitmap.recycle();
            }
            beautyOffBitmap = null;
        }

        if (null != filterIconBitmap) {
            if (!filterIconBitmap.isRecycled()) {
                filterIconBitmap.recycle();
            }
            filterIconBitmap = null;
        }

    }

    /**
     * Shows a large (50 sp) transient message; the two numbers are passed to
     * ShowMessage.setMessage as given.
     */
    public void showHintMessage(String msg) {
        messageView.setTextSize(50.0F);
        messageView.setMessage(msg, 500, 1000);
        messageView.show();
    }

    /**
     * Brightness 1.0 lights the screen fully as a front "flash"; BRIGHTNESS_OVERRIDE_NONE returns
     * control to the system setting.
     */
    public void setScreenLight(boolean on) {
        PreferenceManager.getDefaultSharedPreferences(this);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        if (on) {
            layout.screenBrightness = 1.0F;
            flashIcon.setImageBitmap(frontLightOpenBitmap);
        } else {
            layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        getWindow().setAttributes(layout);
    }

    /**
     * Replaces the bottom toolbar's content with a new sticker view each time. The slide-in, the
     * icon shrink to 0.9 with a downward move, and the shutter shrink to 0.6 only run when no
     * panel was showing. The chosen icon is tinted white and the others grey.
     */
    public void showStickerPanel() {

        MobclickAgent.onEvent(this, "A_CameraEvent", "gif_sticker");
        CameraPointEventUtil.recordPathSegment(this, "sticker", false);

        stickerPanelOpen = true;
        bottomToolbar.removeAllViews();

        stickerBottomView = new StickerBottomView(getApplicationContext(), stickerPanelHeight, stickerGroups);
        stickerBottomView.setPresenter(stickerPresenter);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stickerBottomView.getLayoutParams();
        if (null == lp) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, stickerPanelHeight);
            lp.gravity = Gravity.BOTTOM;
        }
        if (bottomToolbar.indexOfChild(stickerBottomView) < 0) {
            bottomToolbar.addView(stickerBottomView, lp);
        }

        if (!panelVisible) {
            toolbarContainer.setVisibility(View.VISIBLE);

            animateViewTransform(makeupIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateViewTransform(filterIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateViewTransform(stickerIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);

            // translationY goes from the panel height to 0, so the panel slides up into place from
            // below.
            animatePanel(stickerBottomView, stickerPanelHeight, 0, animDuration);
            animateShutterButton(1.0f, 0.6f, 0, ScreenInfoUtil.dip2px(this, panelOffset));

            captureProgressView.setmNormalColor(0x33FFFFFF);
            captureProgressView.setmSecondColor(Color.WHITE);

            panelVisible = true;
        }
        makeupIcon.setColorFilter(Color.rgb(153, 153, 153));
        filterIcon.setColorFilter(Color.rgb(153, 153, 153));
        stickerIcon.setColorFilter(Color.rgb(255, 255, 255));

    }

    /**
     * Same flow as showStickerPanel with the makeup filter view, whose colour filter presenter is
     * created on first use.
     */
    public void showMakeupPanel() {
        MobclickAgent.onEvent(this, "A_CameraEvent", "makeup");
        makeupPanelOpen = true;
        bottomToolbar.removeAllViews();
        makeupFilterView = new CameraMakeupFilterView(this, filterPanelHeight);
        makeupFilterView.setBeautyViewImp(this);
        makeupFilterView.setDefaultFunView();
        makeupFilterView.setOnBeautyFilterEventListener(new CameraMakeupFilterView.OnBeautyFilterEventListener() {
        });
        if (colorFilterPresenter == null) {
            colorFilterPresenter = new CameraColorFilterPresenter(this, this);
            colorFilterPresenter.onDestroy();
        }
        makeupFilterView.setColorFilterPresenter(colorFilterPresenter);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) makeupFilterView.getLayoutParams();
        if (null == lp) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, filterPanelHeight);
            lp.gravity = Gravity.BOTTOM;
        }
        if (bottomToolbar.indexOfChild(makeupFilterView) < 0) {
            bottomToolbar.addView(makeupFilterView, lp);
        }

        if (!panelVisible) {
            toolbarContainer.setVisibility(View.VISIBLE);
            animatePanel(makeupFilterView, filterPanelHeight, 0, animDuration);
            animateViewTransform(makeupIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateViewTransform(filterIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateViewTransform(stickerIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateShutterButton(1.0f, 0.6f, 0, ScreenInfoUtil.dip2px(this, panelOffset));
            captureProgressView.setmNormalColor(0x33FFFFFF);
            captureProgressView.setmSecondColor(Color.WHITE);
            panelVisible = true;
        }

        makeupIcon.setColorFilter(Color.rgb(255, 255, 255));
        filterIcon.setColorFilter(Color.rgb(153, 153, 153));
        stickerIcon.setColorFilter(Color.rgb(153, 153, 153));

    }

    /**
     * Same flow with the beauty filter view. Its three presenters are created on first use if
     * still null, and the value listener shows each change as a hint.
     */
    public void showFilterPanel() {
        MobclickAgent.onEvent(this, "A_CameraEvent", "filter");
        filterPanelOpen = true;
        bottomToolbar.removeAllViews();
        beautyFilterView = new CameraBeautyFilterViewNew(this, filterPanelHeight);
        beautyFilterView.setOnBeautyFilterEventListener(new CameraBeautyFilterViewNew.OnBeautyValueListener() {
            @Override
            public void onBeautyValueChanged(String msg) {
                Log.d("devsek", "progress showHintMsg:" + msg);
                showHintMessage(msg);
            }
        });

        if (colorFilterPresenter == null) {
            colorFilterPresenter = new CameraColorFilterPresenter(this, this);
            colorFilterPresenter.onDestroy();
        }

        if (trimFaceFilterPresenter == null) {
            trimFaceFilterPresenter = new CameraTrimFaceFilterPresenter(this, this);
            trimFaceFilterPresenter.onDestroy();
        }

        if (smoothFilterPresenter == null) {
            smoothFilterPresenter = new CameraSmoothFilterPresenter(this, this);
            smoothFilterPresenter.onDestroy();
        }

        beautyFilterView.setPresenters(colorFilterPresenter, trimFaceFilterPresenter, smoothFilterPresenter);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) beautyFilterView.getLayoutParams();
        if (null == lp) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, filterPanelHeight);
            lp.gravity = Gravity.BOTTOM;
        }
        if (bottomToolbar.indexOfChild(beautyFilterView) < 0) {
            bottomToolbar.addView(beautyFilterView, lp);
        }

        if (!panelVisible) {
            toolbarContainer.setVisibility(View.VISIBLE);
            animatePanel(beautyFilterView, filterPanelHeight, 0, animDuration);
            animateViewTransform(makeupIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateViewTransform(filterIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateViewTransform(stickerIcon, 1.0f, 0.9f, 0, ScreenInfoUtil.dip2px(this, panelOffset), animDuration);
            animateShutterButton(1.0f, 0.6f, 0, ScreenInfoUtil.dip2px(this, panelOffset));
            captureProgressView.setmNormalColor(0x33FFFFFF);
            captureProgressView.setmSecondColor(Color.WHITE);
            panelVisible = true;
        }

        makeupIcon.setColorFilter(Color.rgb(153, 153, 153));
        filterIcon.setColorFilter(Color.rgb(255, 255, 255));
        stickerIcon.setColorFilter(Color.rgb(153, 153, 153));

    }

    /**
     * Moves the three icons back up and slides each open panel down by its own height. The shutter
     * returns to 1.0, or to 1.2 when pressed is true, for the press that starts recording.
     * animatePanel's end listener then releases the filter and makeup views.
     */
    public void dismissBottomPanel(boolean pressed) {
        if (panelVisible) {
            animateViewTransform(makeupIcon, 1.0f, 1.1111112f, ScreenInfoUtil.dip2px(this, panelOffset), 0, animDuration);
            animateViewTransform(filterIcon, 1.0f, 1.1111112f, ScreenInfoUtil.dip2px(this, panelOffset), 0, animDuration);
            animateViewTransform(stickerIcon, 1.0f, 1.1111112f, ScreenInfoUtil.dip2px(this, panelOffset), 0, animDuration);
            panelVisible = false;
        }
        if (beautyFilterView != null && filterPanelOpen) {
            filterPanelOpen = false;
            animatePanel(beautyFilterView, 0, filterPanelHeight, animDuration);
            animateShutterButton(0.6f, pressed ? 1.2f : 1.0f, ScreenInfoUtil.dip2px(this, panelOffset), 0);
            bottomToolLayout.setVisibility(View.VISIBLE);
        }

        if (makeupFilterView != null && makeupPanelOpen) {
            makeupPanelOpen = false;
            animatePanel(makeupFilterView, 0, filterPanelHeight, animDuration);
            animateShutterButton(0.6f, pressed ? 1.2f : 1.0f, ScreenInfoUtil.dip2px(this, panelOffset), 0);
            bottomToolLayout.setVisibility(View.VISIBLE);
        }

        if (stickerBottomView != null && stickerPanelOpen) {
            stickerPanelOpen = false;
            animatePanel(stickerBottomView, 0, stickerPanelHeight, animDuration);
            animateShutterButton(0.6f, pressed ? 1.2f : 1.0f, ScreenInfoUtil.dip2px(this, panelOffset), 0);
            bottomToolLayout.setVisibility(View.VISIBLE);
        }

        // Tints and shutter colours go back to the dark or light set that matches the current
        // ratio.
        if (controlsDimmed) {
            makeupIcon.setColorFilter(Color.rgb(102, 102, 102));
            filterIcon.setColorFilter(Color.rgb(102, 102, 102));
            stickerIcon.setColorFilter(Color.rgb(102, 102, 102));
        } else {
            makeupIcon.setColorFilter(Color.rgb(255, 255, 255));
            filterIcon.setColorFilter(Color.rgb(255, 255, 255));
            stickerIcon.setColorFilter(Color.rgb(255, 255, 255));
        }

        if (controlsDimmed) {
            captureProgressView.setmNormalColor(0x335F5259);
            captureProgressView.setmSecondColor(0xFF5F5259);
        } else {
            captureProgressView.setmNormalColor(0x33FFFFFF);
            captureProgressView.setmSecondColor(Color.WHITE);
        }
    }

    /**
     * Ignored while the shutter is disabled, that is during a capture. Normally a tap shows or
     * extends the brightness bar, focuses at the touch point and closes any panel. In tap-capture
     * mode it starts the countdown or takes the photo; unlike the shutter tap, this path does not
     * use the torch.
     */
    @Override
    public void onTouchFocus(MotionEvent e) {

        if (captureProgressView.isEnabled()) {
            if (touchCaptureEnabled) {
                if (brightnessSeekbar.getVisibility() == View.INVISIBLE) {
                    brightnessController.showBrightnessBar();
                } else {
                    brightnessController.resetBrightnessHide();
                }
                focusOnTouch(e);
                dismissBottomPanel(false);
            } else {
                if (countdownSeconds != 0) {
                    captureProgressView.setEnabled(false);
                    startCountdown();
                } else {
                    captureProgressView.setEnabled(false);
                    lightView.setVisibility(View.VISIBLE);
                    lightView.flash();
                    DrawerManager.getInstance().takePicture();
                }
            }
        }
    }

    /**
     * Passes the touch position together with the preview surface size, so the renderer can map
     * the point onto the camera area.
     */
    public void focusOnTouch(MotionEvent e) {
        DrawerManager.getInstance().focus(((int) e.getX()), ((int) e.getY()), previewSurface.getWidth(), previewSurface.getHeight());
    }

    @Override
    public void onScale(double scaleRatio) {
        DrawerManager.getInstance().zoom(scaleRatio);
    }

    @Override
    public void onSwipe(boolean leftToRight) {

    }

    @Override
    public void onHorizontalDrag(MotionEvent e, boolean leftToRight) {
        long current = System.currentTimeMillis();
        if (current - lastTouchTime <= 500L) {
            return;
        }
        lastTouchTime = current;
        // Drags in the bottom filterPanelHeight pixels are ignored while any panel is open, so
        // scrolling inside a panel does not change the colour filter.
        if (e.getY() > screenHeight - filterPanelHeight && (filterPanelOpen || makeupPanelOpen || stickerPanelOpen)) {
            return;
        }

        List<FilterColorManagerNew.FilterColorNewItem> colors = FilterColorManagerNew.getInstance(getApplicationContext()).getFilterList();

        // A right-to-left drag moves to the next filter and a left-to-right drag to the previous
        // one, wrapping around. With 10 filters, index 9 goes to 0 and index 0 goes back to 9.
        if (!leftToRight) {
            if (colorFilterIndex == colors.size() - 1) {
                colorFilterIndex = 0;
            } else {
                colorFilterIndex++;
            }
        } else {
            if (colorFilterIndex == 0) {
                colorFilterIndex = colors.size() - 1;
            } else {
                colorFilterIndex--;
            }
        }

        showHintMessage(colors.get(colorFilterIndex).getName());

        // The swipe applies the filter through the colour presenter, creating it first if no panel
        // has done so yet.
        if (colorFilterPresenter == null) {
            colorFilterPresenter = new CameraColorFilterPresenter(this, this);
            colorFilterPresenter.onDestroy();
        }
        colorFilterPresenter.applySelect(true, colorFilterIndex);
    }

    @Override
    public void onVerticalDrag() {
    }

    /**
     * Runs after each collage shot, with collageIndex already counting it, and sets frameRatio for
     * the next cell. For FOUR_RIGHTTOP_SMALL_SQUARE the second cell is 1.5 and later cells 1.0.
     * Border types not listed keep the current ratio.
     */
    public void updateFrameRatio() {
        switch (borderType) {
            case THREE_LEFT_SQUARE:
                if (collageIndex > 0) {
                    frameRatio = 1.0F;
                    updateShadeViews();
                }
                break;
            case THREE_TOP_SQUARE:
                if (collageIndex > 0) {
                    frameRatio = 1.0F;
                    updateShadeViews();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                if (collageIndex == 1) {
                    frameRatio = 1.5F;
                    updateShadeViews();
                } else {
                    frameRatio = 1.0F;
                    updateShadeViews();
                }
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                if (collageIndex == 1) {
                    frameRatio = 0.6666667F;
                    updateShadeViews();
                } else {
                    frameRatio = 2.0F;
                    updateShadeViews();
                }
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                if (collageIndex > 0) {
                    frameRatio = 0.33333334F;
                    updateShadeViews();
                }
                break;
            case THREE_LEFT_RECTANGLE:
                if (collageIndex > 0) {
                    frameRatio = 1.3333334F;
                    updateShadeViews();
                }
                break;
            case THREE_TOP_RECTANGLE:
                if (collageIndex > 0) {
                    frameRatio = 1.3333334F;
                    updateShadeViews();
                }
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                if (collageIndex == 1) {
                    frameRatio = 2.0F;
                    updateShadeViews();
                } else {
                    frameRatio = 1.3333334F;
                    updateShadeViews();
                }
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                if (collageIndex == 1) {
                    frameRatio = 0.8888889F;
                    updateShadeViews();
                } else {
                    frameRatio = 2.6666667F;
                    updateShadeViews();
                }
                break;
            case TWO_BOTTOM_SMALL_RECTANGLE:
                if (collageIndex > 0) {
                    frameRatio = 0.44444445F;
                    updateShadeViews();
                }
                break;
            default:
                break;
        }
    }

    // sizes the four shade views that mask the preview down to frameRatio
    private void updateShadeViews() {
        boolean isWidth = false;

        // If the preview is at least as wide as its height allows at frameRatio, the sides are
        // shaded; otherwise the top and bottom. A 1080x1080 preview at 1.5 needs only 720 px of
        // width, so each side shade is (1080 − 720) / 2 = 180. At 0.5 the top and bottom shades
        // are (1080 − 540) / 2 = 270.
        if (previewWidth >= previewHeight / frameRatio) {
            isWidth = true;
        }
        shadeWidth = 0;
        shadeHeight = 0;
        if (scaleMode > 0) {
            if (isWidth) {
                shadeWidth = Math.abs((int) ((previewWidth - previewHeight / frameRatio) / 2.0F));
            } else {
                shadeHeight = Math.abs((int) ((previewHeight - previewWidth * frameRatio) / 2.0F));
            }
        }

        View leftView = findViewById(R.id.left_shade);
        View rightView = findViewById(R.id.right_shade);
        View topView = findViewById(R.id.top_shade);
        View bottomView = findViewById(R.id.bottom_shade);
        RelativeLayout.LayoutParams leftViewLP = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
        RelativeLayout.LayoutParams rightViewLP = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        RelativeLayout.LayoutParams topViewLP = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        RelativeLayout.LayoutParams bottomViewLP = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();

        // Sizes are changed only when all four views have RelativeLayout params, but all four are
        // set back to trigger a new layout.
        if (leftViewLP != null && rightViewLP != null && topViewLP != null && bottomViewLP != null) {
            leftViewLP.width = shadeWidth;
            rightViewLP.width = shadeWidth;
            topViewLP.height = shadeHeight;
            bottomViewLP.height = shadeHeight;
        }
        leftView.setLayoutParams(leftViewLP);
        rightView.setLayoutParams(rightViewLP);
        topView.setLayoutParams(topViewLP);
        bottomView.setLayoutParams(bottomViewLP);
    }

    /**
     * Decodes a resource through its raw stream. A failure to close the stream is ignored, since
     * the bitmap is already decoded.
     */
    public Bitmap loadRawBitmap(int resourceId) {
        InputStream is = getApplicationContext().getResources().openRawResource(resourceId);
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Decodes every tool icon once. recycleBitmaps frees most of them when the activity finishes.
     */
    private void loadBitmaps() {
        intervalOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_off);
        intervalTwoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_two);
        intervalFourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_interval_four);

        frameOffBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_off);
        frameOnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_frame_on);

        flashAutoBitmap = loadRawBitmap(R.drawable.lightflash_auto);
        flashOpenBitmap = loadRawBitmap(R.drawable.lightflash_open);

        flashCloseBitmap = loadRawBitmap(R.drawable.lightflash_close);
        flashTorchBitmap = loadRawBitmap(R.drawable.lightflash_torch);

        frontLightOpenBitmap = loadRawBitmap(R.drawable.lightflash_light);
        frontLightCloseBitmap = loadRawBitmap(R.drawable.lightflash_light_close);
        countdownOffBitmap = loadRawBitmap(R.drawable.camera_countdown_close);
        countdownThreeBitmap = loadRawBitmap(R.drawable.camera_countdown_three);
        countdownFiveBitmap = loadRawBitmap(R.drawable.camera_countdown_five);
        countdownSevenBitmap = loadRawBitmap(R.drawable.camera_countdown_seven);

        vignetteOnBitmap = loadRawBitmap(R.drawable.camera_vignette);
        vignetteOffBitmap = loadRawBitmap(R.drawable.camera_vignette_close);

        gridlineOnBitmap = loadRawBitmap(R.drawable.btn_gridline);
        gridlineOffBitmap = loadRawBitmap(R.drawable.btn_gridline_close);

        touchModeOnBitmap = loadRawBitmap(R.drawable.camera_btn_tap);
        touchModeOffBitmap = loadRawBitmap(R.drawable.camera_btn_tap_close);

        beautyOnBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_open);
        beautyOffBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_close);
        beautyForbidBitmap = loadRawBitmap(R.drawable.camera_btn_beauty_forbid);

        filterIconBitmap = loadRawBitmap(R.drawable.img_camera_bottom_filter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first cancels a running countdown and unblocks the shutter, then closes the filter
        // panel if open, and otherwise leaves the camera. Returning true keeps the default back
        // handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (countdownRunning && countDownTimer != null) {
                countDownTimer.cancel();
                countdownRunning = false;
                hideDisableOverlay();
                captureProgressView.setEnabled(true);
            } else if (filterPanelOpen) {
                dismissBottomPanel(false);
            } else {
                exitCamera();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A full-screen view that takes touches while shown, so nothing else can be tapped.
     */
    private View disableClickView;

    /**
     * Visible while loading or counting down. It is hidden again by dismissLoading, a save
     * failure, the end or cancel of a countdown and onResume.
     */
    public void showDisableOverlay() {
        disableClickView.setVisibility(View.VISIBLE);
    }

    public void hideDisableOverlay() {
        disableClickView.setVisibility(View.GONE);
    }

    /**
     * Disables the album, ratio, more, switch and timer buttons while recording; enableControls
     * turns the same five back on.
     */
    public void disableControls() {
        albumButton.setEnabled(false);
        scaleButton.setEnabled(false);
        moreButton.setEnabled(false);
        switchButton.setEnabled(false);

        timerButton.setEnabled(false);
    }

    public void enableControls() {
        albumButton.setEnabled(true);
        scaleButton.setEnabled(true);
        moreButton.setEnabled(true);
        switchButton.setEnabled(true);

        timerButton.setEnabled(true);
    }

    /**
     * Called for a user stop and again from onStopped. stopPending is only cleared on the release
     * path, and onRecordComplete runs only there, once the recorder is released.
     */
    public void finishRecording() {
        if (recording) {
            stopPending = true;
            DrawerManager.getInstance().stopRecording();
        } else {
            RecordManager.getInstance().releaseRecorder();
            stopPending = false;
            onRecordComplete();
        }
    }

    private List<FSFrameBorderRes> borderResList;
    private FSFrameBorderManager frameBorderManager;
    /**
     * Ratio and border state that applyFrameShape and applyCollageBorder write to CameraConfig.
     * Any borderType other than ONE_SINGLE_RECTANGLE makes onPreviewFrame treat shots as collage
     * cells.
     */
    public FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;
    public FSBorderInfo.BorderType borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
    private boolean multiFrameBorder = false;
    /**
     * While true, holds do not record and the vignette button leaves the filter group alone.
     */
    public boolean collageMode = false;
    public boolean frontLightOn = false;
    /**
     * Back flash state for the flash button's cycle of off, open and torch; exactly one of the
     * three is meant to be true. torchMode means the torch is lit only for each capture.
     */
    public boolean torchActive = false;
    public boolean flashOpenActive = false;
    public boolean flashOffActive = true;
    public boolean torchMode = false;

    class BackButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraEvent", "back");
            exitCamera();
        }
    }

    /**
     * Only works while previewing. After the renderer switches cameras, the screen light follows
     * frontLightOn, the stored front/back choice flips, and restoreFlashState redraws the flash
     * icon for the new camera.
     */
    private class SwitchCameraListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (previewing) {
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraEvent", "switch");
                Log.i("dev", "CameraSwitchClick");
                if (previewSurface != null) {
                    DrawerManager.getInstance().switchCamera();
                    if (frontLightOn) {
                        setScreenLight(true);
                    } else {
                        setScreenLight(false);
                    }
                    if (CameraConfig.isUseFrontCamera()) {
                        CameraConfig.setUseFrontCamera(false);
                        MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraSwitch_Click", "switch_background");
                    } else {
                        CameraConfig.setUseFrontCamera(true);
                        MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraSwitch_Click", "switch_front");
                    }

                    restoreFlashState();
                }
            }
        }
    }

    private class FlashButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("flash_light");
            // On the front camera the button toggles full screen brightness. On the back camera,
            // when flash is supported, it cycles torch on → off → open (lit at capture) → torch
            // on, saving each step to CameraConfig.
            if (CameraUtils.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (frontLightOn) {
                    flashIcon.setImageBitmap(frontLightCloseBitmap);
                    setScreenLight(false);
                    frontLightOn = false;
                    CameraConfig.setFrontFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_CLOSE);
                    MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Flashlight_Closed");
                } else {
                    flashIcon.setImageBitmap(frontLightOpenBitmap);
                    setScreenLight(true);
                    frontLightOn = true;
                    CameraConfig.setFrontFlashType(CameraConfig.CameraFlashType.FRONT_LIGHT_OPEN);
                    MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Flashlight_Open");
                }
            } else if (CameraUtils.isFlashSupported()) {
                messageView.setTextSize(50.0F);
                if (torchActive) {
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    messageView.setMessage(getString(R.string.flash_light_off), 500, 1000);
                    flashIcon.setImageBitmap(flashCloseBitmap);

                    torchActive = false;
                    flashOffActive = true;
                    DrawerManager.getInstance().setFlashMode(flashMode);
                    CameraConfig.setBackFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OFF);
                    MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Flashlight_Closed");
                } else if (flashOffActive) {
                    torchMode = true;
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    messageView.setMessage(getString(R.string.flash_light_on), 500, 1000);
                    flashIcon.setImageBitmap(flashOpenBitmap);

                    flashOffActive = false;
                    flashOpenActive = true;
                    CameraConfig.setBackFlashType(CameraConfig.CameraFlashType.FLASH_MODE_OPEN);
                    MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Flashlight_Open");
                } else if (flashOpenActive) {
                    torchMode = false;
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    messageView.setMessage(getString(R.string.flash_light_torch), 500, 1000);
                    flashIcon.setImageBitmap(flashTorchBitmap);

                    flashOpenActive = false;
                    torchActive = true;
                    DrawerManager.getInstance().setFlashMode(flashMode);
                    CameraConfig.setBackFlashType(CameraConfig.CameraFlashType.FLASH_MODE_TORCH);
                }
                messageView.show();
            }
        }
    }

    private class CountdownButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("countdown_timer");
            messageView.setTextSize(24.0F);
            // Cycles 0 → 3 → 5 → 7 → 0 seconds. The value is saved to CameraConfig in every case,
            // so the next onResume restores it.
            if (countdownSeconds == 0) {
                countdownSeconds = 3;
                timerIcon.setImageBitmap(countdownThreeBitmap);
                messageView.setMessage(getString(R.string.countdown) + " 3S", 500, 1000);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Timer_3");
            } else if (countdownSeconds == 3) {
                countdownSeconds = 5;
                timerIcon.setImageBitmap(countdownFiveBitmap);
                messageView.setMessage(getString(R.string.countdown) + " 5S", 500, 1000);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Timer_5");
            } else if (countdownSeconds == 5) {
                countdownSeconds = 7;
                timerIcon.setImageBitmap(countdownSevenBitmap);
                messageView.setMessage(getString(R.string.countdown) + " 7S", 500, 1000);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Timer_7");
            } else if (countdownSeconds == 7) {
                countdownSeconds = 0;
                timerIcon.setImageBitmap(countdownOffBitmap);
                messageView.setMessage(getString(R.string.flash_light_off), 500, 1000);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "Timer_off");
            }
            CameraConfig.setDelay(countdownSeconds);
            messageView.show();
        }
    }

    private class SettingButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "setting");
            Intent intent = new Intent(TemplateMakeupCameraActivityBest.this, getSettingClass2());
            startActivity(intent);
        }
    }

    private class VignetteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The choice is saved to CameraConfig even in collage mode. The filter group is only
            // changed outside collage mode, where the vignette filter is added or removed and the
            // beauty filter rebuilt.
            logClickEvent("vignette");
            if (vignetteEnabled) {
                vignetteIcon.setImageBitmap(vignetteOffBitmap);
                vignetteEnabled = false;
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "vignette_close");
            } else {
                vignetteIcon.setImageBitmap(vignetteOnBitmap);
                vignetteEnabled = true;
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "vignette_open");
            }
            CameraConfig.setVignetteOn(vignetteEnabled);
            if (collageMode) {
                return;
            }

            if (vignetteEnabled) {
                CameraMakeUpFilterGroup.SharedInstance.getInstance().addFilter3(new GPUImageVignetteFilterNew());
                RenderManager.getInstance().rebuildBeautyFilter();
            } else {
                CameraMakeUpFilterGroup.SharedInstance.getInstance().takeFilter(GPUImageVignetteFilterNew.class);
                RenderManager.getInstance().rebuildBeautyFilter();
            }

        }
    }

    private class GridlineButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("gridline");
            // The state is read from CameraConfig, not from gridlineEnabled, so toggling works
            // even if the field is out of date.
            if (!CameraConfig.isGridLineOn()) {
                gridView.setVisibility(View.VISIBLE);
                gridlineIcon.setImageBitmap(gridlineOnBitmap);
                CameraConfig.setGridLineOn(true);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "grid_open");
            } else {
                gridView.setVisibility(View.INVISIBLE);
                gridlineIcon.setImageBitmap(gridlineOffBitmap);
                CameraConfig.setGridLineOn(false);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "grid_close");
            }

        }
    }

    private class TouchModeButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            logClickEvent("tap_mode");
            // Toggles tap-to-capture and saves it, keeping touchCaptureEnabled the opposite of
            // touchModeOn.
            if (touchModeOn) {
                touchCaptureEnabled = true;
                touchModeOn = false;
                CameraConfig.setTapCaptureOn(touchModeOn);
                touchModeIcon.setImageBitmap(touchModeOffBitmap);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "touch_close");
            } else {
                touchCaptureEnabled = false;
                touchModeOn = true;
                CameraConfig.setTapCaptureOn(touchModeOn);
                touchModeIcon.setImageBitmap(touchModeOnBitmap);
                MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMore_Click", "touch_open");
            }
        }
    }

    /**
     * Skips null and already-recycled bitmaps, so it can be called on any result field.
     */
    public void recycleBitmap(Bitmap oldBitmap) {
        if (oldBitmap != null && !oldBitmap.isRecycled()) {
            oldBitmap.recycle();
        }
    }

    /**
     * Runs on a capture worker thread. In full mode with the 4:3 preview config the width is
     * cropped first. The bitmap is published through BmpData.sCameraBmp and cached under
     * getOriginalImageKey, then the main thread is told whether that worked.
     */
    public void saveCapturedBitmap(Bitmap bitmap) {
        Log.i("devsize", "saveBitmapToLocal bitmap w:" + bitmap.getWidth() + "  h:" + bitmap.getHeight());
        try {
            if (CameraConfig.isFourThreePreview() && scaleMode == 0) {
                bitmap = cropToCenterWidth(bitmap);
            }
            BmpData.sCameraBmp = bitmap;
            BitmapIoCache.put(getOriginalImageKey(), bitmap);
            cameraHandler.sendEmptyMessage(25186);
        } catch (IOException e) {
            e.printStackTrace();
            cameraHandler.sendEmptyMessage(24929);
        }
    }

    // keeps the middle three quarters of the width
    private Bitmap cropToCenterWidth(Bitmap bitmap) {
        // Starts one eighth in and keeps 9/12 of the width at full height: a 1440 px width starts
        // at x 180 and keeps 1080. The source is recycled, so callers must use only the returned
        // bitmap.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * 0.125F), 0,
                (int) (bitmap.getWidth() * 9.0F / 12.0F), bitmap.getHeight());
        bitmap.recycle();
        return cropped;
    }

    /**
     * Slides the view vertically. When a slide-out ends (from 0 to a positive offset), any filter
     * and makeup panel views are released and cleared and panelVisible is reset; the sticker view
     * is not released here.
     */
    public void animatePanel(View view, final float from, final float to, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{from, to});
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator anim) {
                if (beautyFilterView != null && to > 0.0F && from == 0.0F) {
                    beautyFilterView.release();
                    beautyFilterView = null;
                    panelVisible = false;
                }
                if (makeupFilterView != null && to > 0.0F && from == 0.0F) {
                    makeupFilterView.release();
                    makeupFilterView = null;
                    panelVisible = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator anim) {
            }

            @Override
            public void onAnimationRepeat(Animator anim) {
            }

            @Override
            public void onAnimationStart(Animator anim) {
            }
        });
        animator.start();
    }

    /**
     * Moves and scales the shutter together over animDuration with a linear pace. Panels and
     * recording use it to shrink, grow or restore the button.
     */
    public void animateShutterButton(float fromScale, float toScale, float fromY, float toY) {
        ObjectAnimator translate = ObjectAnimator.ofFloat(captureProgressView, "translationY", new float[]{fromY, toY});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(captureProgressView, "scaleX", new float[]{fromScale, toScale});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(captureProgressView, "scaleY", new float[]{fromScale, toScale});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(animDuration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(translate, scaleX, scaleY);
        set.start();
    }

    private void animateViewTransform(View view, float fromScale, float toScale, float fromY, float toY, int duration) {
        ObjectAnimator translate = ObjectAnimator.ofFloat(view, "translationY", new float[]{fromY, toY});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{fromScale, toScale});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{fromScale, toScale});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(translate, scaleX, scaleY);
        set.start();
    }

    /**
     * Hides the toolbar container, empties it and releases the filter and makeup views without
     * animation.
     */
    public void removeBottomPanels() {
        toolbarContainer.setVisibility(View.INVISIBLE);
        bottomToolbar.removeAllViews();
        if (beautyFilterView != null) {
            beautyFilterView.release();
            beautyFilterView = null;
        }
        if (makeupFilterView != null) {
            makeupFilterView.release();
            makeupFilterView = null;
        }
    }

    /**
     * Reads back the values that applyFrameShape, applyCollageBorder and the countdown button
     * stored.
     */
    private void loadCameraConfig() {
        multiFrameBorder = CameraConfig.isMultiFrame();
        frameRatio = CameraConfig.getAspectRatio();
        savedBorderIndex = CameraConfig.getBorderIndex();
        countdownSeconds = CameraConfig.getDelay();
    }

    public void startCountdown() {
        // Counts countdownSeconds in one-second ticks. Each tick shows the seconds left, rounded:
        // 2996 ms left shows 3 and 1998 shows 2. Each tick also shows the overlay so the screen
        // cannot be tapped.
        countDownTimer = new MyCountDownTimer(countdownSeconds * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                messageView.setTextSize(24.5F);
                messageView.setCountdownText(String.valueOf((int) (millisUntilFinished + 500L) / 1000));
                messageView.show();
                showDisableOverlay();
            }

            @Override
            public void onFinish() {
                // The capture at the end takes the same torch or direct path as the shutter, then
                // lifts the overlay.
                if (torchMode) {
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    DrawerManager.getInstance().setFlashMode(flashMode);
                    new Thread(torchDelayRunnable).start();
                } else {
                    lightView.setVisibility(View.VISIBLE);
                    lightView.flash();
                    DrawerManager.getInstance().takePicture();
                }
                countdownRunning = false;
                hideDisableOverlay();
            }
        };
        countDownTimer.start();
        countdownRunning = true;
    }

    /**
     * Runs on the UI thread. A recording that exists and passes the FileSizeUtil threshold is
     * announced to the media scanner, reported to analytics and handed to the subclass's video
     * activity, after which this activity finishes. Any other recording only resets the progress
     * ring.
     */
    private void onRecordComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Test", "recordComplete - run");
                videoMode = false;
                if (videoFile != null && videoFile.exists()) {
                    if (FileSizeUtil.getFileSize(videoPath, 2) > 10.0) {
                        if (videoFile != null && videoFile.exists()) {
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(videoFile)));
                        }
                        CameraPointEventUtil.recordPathSegment(TemplateMakeupCameraActivityBest.this, "video", true);
                        CameraPointEventUtil.reportSaveAll(TemplateMakeupCameraActivityBest.this);
                        MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMakeup_Save_Scale", scaleEventLabel);
                        if (CameraConfig.isUseFrontCamera()) {
                            MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMakeup_Save_FrontBackground", "front");
                        } else {
                            MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMakeup_Save_FrontBackground", "background");
                        }
                        MobclickAgent.onEvent(TemplateMakeupCameraActivityBest.this, "A_CameraMakeup_Save_VideoPhoto", "video");
                        Intent intent = new Intent(TemplateMakeupCameraActivityBest.this, getVideoActivityClass());
                        intent.putExtra("videopath", videoPath);
                        intent.putExtra("ShareVideoActivity", getShareVideoClass().getName());
                        // 2 is sent whenever the 4:3 preview config is on; otherwise scaleMode.
                        intent.putExtra("videoradio", !CameraConfig.isFourThreePreview() ? scaleMode : 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        captureProgressView.setProcess(0);
                        startActivity(intent);
                        finish();
                        videoFile = null;
                        return;
                    }
                }
                captureProgressView.setProcess(0);
            }
        });
    }

    /**
     * Builds a path under DCIM/Camera, creating the folder if needed, and returns null if it
     * cannot. Type 1 gives IMG_ plus a yyyyMMdd_HHmmss stamp plus .jpg, type 2 the same with VID_
     * and .mp4, and any other type gives null.
     */
    private File createMediaFile(int type) {
        AppPackages.getAppName(getApplication().getPackageName());
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        File dir = new File(dcimPath + "/Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.d("dev", "failed to create directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            if (type != 2) {
                return null;
            }
            mediaFile = new File(dir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        }
        return mediaFile;
    }

    /**
     * Resets to a single border of the given shape: square at ratio 1.0, rectangle at 4:3, and
     * full screen as a rectangle border at 16:9. The shades are then resized, and shape, ratio,
     * multi-frame flag, border type and index 0 are saved to CameraConfig.
     */
    private void applyFrameShape(FSFrameBorderManager.FrameShape shape) {
        savedBorderIndex = 0;
        frameShape = shape;
        switch (shape) {
            case SQUARE:
                frameRatio = 1.0F;
                borderInfo.applyBorderType(screenWidth, screenHeight, FSBorderInfo.BorderType.ONE_SINGLE_SQUARE);
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_SQUARE;
                break;
            case RECTANGLE:
                frameRatio = 1.3333334F;
                borderInfo.applyBorderType(screenWidth, screenHeight, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                break;
            case FULLSCREEN:
                frameRatio = 1.7777778F;
                borderInfo.applyBorderType(screenWidth, screenHeight, FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE);
                borderType = FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE;
                break;
            default:
                break;
        }
        updateShadeViews();
        CameraConfig.setFrameShape(frameShape);
        CameraConfig.setAspectRatio(frameRatio);
        CameraConfig.setMultiFrame(multiFrameBorder);
        CameraConfig.setBorderType(borderType);
        CameraConfig.setBorderIndex(savedBorderIndex);
    }

    /**
     * Clears whatever the top animation view shows before a new border's animation is set.
     */
    private void clearBorderTopAnim(int layoutCode) {
        ImageView view = (ImageView) findViewById(R.id.camera_border_top_anim);
        if (view != null) {
            view.setImageBitmap(null);
        }
    }

    /**
     * Loads frames from assets under sticker_frame/frame_ani, folder s for square and r otherwise.
     * A square border with layout code 3 and index 2 reads frame_03.png and frame_03_2.png. The
     * base frame is only set for the first cell, and the cell overlay then fades out. If the
     * overlay image is missing, nothing changes.
     */
    public void setFrameAnimation(int layoutCode, int index) {
        Log.i("devpic", "setFrameViewBackground   indexType:" + layoutCode + "   index:" + index);
        String shapeDir;
        if (frameShape == FSFrameBorderManager.FrameShape.SQUARE) {
            shapeDir = "s";
        } else {
            shapeDir = "r";
        }
        Bitmap frameBitmap = BitmapUtil.getImageFromAssets(getApplicationContext().getResources(),
                "sticker_frame/frame_ani/" + shapeDir + "/frame_0" + String.valueOf(layoutCode) + ".png");
        Bitmap topBitmap = BitmapUtil.getImageFromAssets(getApplicationContext().getResources(),
                "sticker_frame/frame_ani/" + shapeDir + "/frame_0" + String.valueOf(layoutCode) + "_" + String.valueOf(index) + ".png");
        if (topBitmap != null) {
            Log.i("devpic", "bitmap_top  :" + topBitmap.getByteCount() + "  w:" + topBitmap.getWidth());
        }
        if (topBitmap != null && !topBitmap.isRecycled()) {
            Log.i("devpic", "imageView != null && bitmap_top != null && !bitmap_top.isRecycled()");
            if (borderTopAnimView != null) {
                borderTopAnimView.setImageBitmap(null);
            }
            borderTopAnimView.setImageBitmap(topBitmap);
            if (index <= 1) {
                borderImage.setImageBitmap(frameBitmap);
            }
            AnimationEffect.fadeOut(borderTopAnimView);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder.getSurface().isValid()) {
            Log.e("devw", "CameraActivity surfaceCreated(SurfaceHolder holder)  thread:" + Thread.currentThread().getName()
                    + " id:" + Thread.currentThread().getId());
            // Rendering is stopped before the new surface is handed over, so the renderer never
            // draws to the old one.
            DrawerManager.getInstance().stopRendering();
            DrawerManager.getInstance().onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("devw", "surfaceChanged width:" + width + "  height:" + height);
        // Surface changes are only passed on while the surface is valid.
        if (holder.getSurface().isValid()) {
            DrawerManager.getInstance().onSurfaceChanged(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("RenderHandler", "surface destroy");
        DrawerManager.getInstance().onSurfaceDestroyed();
    }

    /**
     * Called by the renderer. This flag is what the shutter, switch, ratio and home-key code check
     * before acting.
     */
    @Override
    public void onPreviewStateChanged(boolean previewing) {
        this.previewing = previewing;
    }

    /**
     * The error can come from the render thread, so the toast and finish are posted to the main
     * looper.
     */
    @Override
    public void onRenderError(Throwable e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "open camera error", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Called by the renderer with a w by h RGBA frame after takePicture.
     */
    @Override
    public void onPreviewFrame(final ByteBuffer previewBuffer, final int w, final int h) {
        Log.i("devsize", "onCapturePreviewListener preview_bitmap: w:" + w);

        // A torch lit only for the capture is turned off as soon as the frame arrives.
        if (torchMode) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
            DrawerManager.getInstance().setFlashMode(flashMode);
        }
        // In a collage, each shot only stores its buffer until the grid is full. Message 22616
        // then prepares the next cell. When the grid is full, composition runs on a worker thread
        // and message 20817 is sent.
        if (borderType != FSBorderInfo.BorderType.ONE_SINGLE_RECTANGLE) {
            // collage: collect one frame per cell, compose once all cells are filled
            collageFrames.add(previewBuffer);
            collageIndex++;
            if (collageIndex == borderInfo.getGridSize()) {
                showProcessDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int i = 0;
                        // composeBorder numbers cells from 1, but the stored frames are indexed
                        // from 0.
                        while (i < borderInfo.getGridSize()) {
                            i++;
                            BmpComposeUtil.composeBorder(frameShape, borderInfo, previewWidth, previewHeight, screenWidth, collageFrames.get(i - 1), i, i, h, frameRatio);
                        }
                        Bitmap composedBitmap = BmpComposeUtil.getFrameBitmap();

                        // Composition results in one bitmap. With mirroring set to "close" it is
                        // flipped left-right, and the unflipped bitmap and the composer's frame
                        // bitmap are freed.
                        if (frontMirrorSetting != null && "close".equals(frontMirrorSetting)) {
                            resultBitmap = flipBitmap(composedBitmap, false);
                            if (null != composedBitmap && composedBitmap != resultBitmap && !resultBitmap.isRecycled()) {
                                composedBitmap.recycle();
                                BmpComposeUtil.recycleFrameBitmap();
                            }
                        } else {
                            resultBitmap = composedBitmap;
                        }

                        Log.i("devpause", "onCapturePreviewListener save 0");

                        // In a collage the live vignette filter was removed, so the vignette is
                        // applied here to the finished bitmap through GPUFilter, and the bitmap
                        // without it is freed.
                        if (vignetteEnabled) {
                            Bitmap newFilterBitmap = GPUFilter.filterBitmap(resultBitmap, new GPUImageVignetteFilter());
                            if (null != resultBitmap && resultBitmap != newFilterBitmap && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                                resultBitmap = null;
                                BmpComposeUtil.recycleFrameBitmap();
                            }
                            resultBitmap = newFilterBitmap;
                            saveCapturedBitmap(resultBitmap);
                            return;
                        }
                        saveCapturedBitmap(resultBitmap);
                    }
                }).start();

                cameraHandler.sendEmptyMessage(20817);
                return;
            }
            cameraHandler.sendEmptyMessage(22616);
            return;
        }
        // A single shot stops the preview and builds the bitmap on a worker thread, so copying and
        // rotating stay off the renderer's callback.
        DrawerManager.getInstance().stopPreview();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("devpause", "onCapturePreviewListener save 1");
                // The pixels are copied into an ARGB_8888 bitmap of the frame's size, then rotated
                // 180 degrees and passed through BitmapUtils.flipBitmap with true.
                Bitmap beforeBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                beforeBitmap.copyPixelsFromBuffer(previewBuffer);
                Bitmap previewResult = BitmapUtils.flipBitmap(BitmapUtils.rotateBitmap(beforeBitmap, 180, true), true);
                Log.i("devbb", "preview_bitmap_result  w:" + previewResult.getWidth() + "  h:" + previewResult.getHeight());
                // With mirroring "close" the result gets a left-right flip, and only the flipped
                // copy is saved; the unflipped one is recycled.
                if (frontMirrorSetting != null && "close".equals(frontMirrorSetting)) {
                    Bitmap flipped = flipBitmap(previewResult, false);
                    if (previewResult != null && previewResult != flipped && !flipped.isRecycled()) {
                        previewResult.recycle();
                        saveCapturedBitmap(flipped);
                    }
                    return;
                }
                saveCapturedBitmap(previewResult);
            }
        }).start();
    }

    /**
     * flipVertical true scales y by −1, and false scales x by −1 for a left-right mirror.
     * createBitmap applies the matrix to the whole source with filtering on.
     */
    public Bitmap flipBitmap(Bitmap src, boolean flipVertical) {
        final int width = src.getWidth();
        final int height = src.getHeight();
        final Matrix matrix = new Matrix();
        if (flipVertical) {
            matrix.postScale(1.0F, -1.0F);
        } else {
            matrix.postScale(-1.0F, 1.0F);
        }
        Bitmap dstBitmap = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        return dstBitmap;
    }

    /**
     * The key under which saveCapturedBitmap caches the photo and the image-capture branch reads
     * it back.
     */
    public String getOriginalImageKey() {
        return "camera_ori_img";
    }

    // overridden by subclasses to supply the target activities
    public Class getPhotoActivityClass() {
        return null;
    }

    public Class getVideoActivityClass() {
        return null;
    }

    public Class getSharePhotoClass() {
        return null;
    }

    public Class getSettingClass2() {
        return null;
    }

    public Class getShareVideoClass() {
        return null;
    }

    /**
     * Records the "exit" path segment for analytics before finishing.
     */
    public void exitCamera() {
        CameraPointEventUtil.recordPathSegment(this, "exit", true);
        finish();
    }

    private void showFilterHint() {
        filterHintContainer.addView(new FilterNextHintView(this));
    }

    /**
     * Returns true only when the key is absent, and stores it at the same time, so any later call
     * returns false.
     */
    private boolean isFirstLaunch() {
        String isFirst = PreferencesUtil.get(this, "camera_launch_times", "first_launch");
        if (isFirst != null) {
            return false;
        } else {
            PreferencesUtil.put(this, "camera_launch_times", "first_launch", "has_launch");
            return true;
        }
    }

    /**
     * Runs only when the activity is finishing. It removes the panels, frees the icons, restores
     * screen brightness, empties and releases the shared filter group so the next camera screen
     * builds a new one, and clears the detected faces.
     */
    private void releaseResources() {
        Log.e("devw", "destroy");
        removeBottomPanels();
        recycleBitmaps();
        setScreenLight(false);
        if (previewSurface != null) {
            previewSurface.setOnTouchListener(null);
        }
        CameraMakeUpFilterGroup.SharedInstance.getInstance().clearFilters3();
        CameraMakeUpFilterGroup.SharedInstance.release();
        if (faceDetector != null) {
            faceDetector.setFaces((SgFaceInfo[]) null);
        }
    }

    @Override
    public void onDestroy() {
        Log.e("devw", "CameraActivity onDestroy");
        // Clears the static ParamsManager instance, which would otherwise outlive this screen.
        ParamsManager.instance = null;
        super.onDestroy();
    }

    @Override
    public void onMultiTouch(boolean isCancel) {

    }

}
