/*
 * Hosts the makeup editing screen. It loads a photo from the in-memory camera bitmap, the camera
 * cache or the intent's URI and scales it into BmpData.sSrcBmp. It then detects faces, or offers
 * manual marking of eyes and mouth when none is found, and builds face, hair and mark region
 * bitmaps before applying a default look. The bottom bar sends each effect to a panel method that
 * pairs a view with a presenter; most first run earlier filters on BmpData.sFairBmp through
 * runFilterAsync, then showPanel attaches the view and may replay a stored selection. Presenters
 * call back through the listener interfaces this activity implements, swapping the renderer's
 * filter or bitmap, and finished renders go to the sticker view. Saving writes a PNG and opens the
 * share screen, remote-config flags choose interstitial or native ads, and releaseResources clears
 * the static state (BmpData, MakeupStatus, FaceDataHolder, sInstance) when the activity navigates
 * away.
 */
package com.belnonex.photo.camera.pro;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvivex.libbeautycommon.callback.BitmapCallback;
import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libbeautycommon.callback.listener.SelectionListener;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.touch.TouchView;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.face.AsyncFaceDetector;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.render.FilterTask;
import com.obvivex.libbeautycommon.render.gpu.ImageRenderer;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.sticker.Sticker2;
import com.obvivex.libbeautycommon.util.BitmapSaveTask;
import com.obvivex.libbeautycommon.util.BitmapScaler;
import com.obvivex.libbeautycommon.util.FaceRegionLoader;
import com.obvivex.libbeautycommon.util.ImageSaver;
import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libbeautycommon.view.OneKeyFairLoadingView;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter.WigStoreAdapter;
import com.obvivex.libmakeup.adapter2.EarringThumbAdapter;
import com.obvivex.libmakeup.adapter2.EyewearThumbAdapter;
import com.obvivex.libmakeup.adapter2.HatThumbSource;
import com.obvivex.libmakeup.adapter2.NecklaceThumbSource;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.obvivex.libmakeup.b.BlushFilter;
import com.obvivex.libmakeup.b.BrowMakeupFilter;
import com.obvivex.libmakeup.b.ContourFilter;
import com.obvivex.libmakeup.b.DeglossFilter;
import com.obvivex.libmakeup.b.EyeContactFilter;
import com.obvivex.libmakeup.b.EyeshadowFilter;
import com.obvivex.libmakeup.b.EyeLineFilter;
import com.obvivex.libmakeup.b.EyeMakeupFilter;
import com.obvivex.libmakeup.b.EyeShadowFilter;
import com.obvivex.libmakeup.b.FaceRatioFilter;
import com.obvivex.libmakeup.b.FaceSkinFilter;
import com.obvivex.libmakeup.b.FoundationFilter;
import com.obvivex.libmakeup.b.HairColorFilter;
import com.obvivex.libmakeup.b.LipstickFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.SoftBlendFilter;
import com.obvivex.libmakeup.hint.HintViews;
import com.obvivex.libmakeup.hint.MakeupAnalytics;
import com.obvivex.libmakeup.hint.SkinColorUtils;
import com.obvivex.libmakeup.presenter.BlushPresenter;
import com.obvivex.libmakeup.presenter.BrowMakeup;
import com.obvivex.libmakeup.presenter.EarringMakeupPresenter;
import com.obvivex.libmakeup.presenter.EyeContactMakeup;
import com.obvivex.libmakeup.presenter.EyeLashMakeup;
import com.obvivex.libmakeup.presenter.EyelidPresenter;
import com.obvivex.libmakeup.presenter.EyelinerPresenter;
import com.obvivex.libmakeup.presenter.EyeshadowPresenter;
import com.obvivex.libmakeup.presenter.EyewearMakeupPresenter;
import com.obvivex.libmakeup.presenter.FaceMakeupPresenter;
import com.obvivex.libmakeup.presenter.FacePresenter;
import com.obvivex.libmakeup.presenter.FairController;
import com.obvivex.libmakeup.presenter.FoundationController;
import com.obvivex.libmakeup.presenter.HairPresenter;
import com.obvivex.libmakeup.presenter.HatController;
import com.obvivex.libmakeup.presenter.LipstickController;
import com.obvivex.libmakeup.presenter.MakeupThemePresenter;
import com.obvivex.libmakeup.presenter.NecklaceController;
import com.obvivex.libmakeup.presenter.MakeupPresenter;
import com.obvivex.libmakeup.presenter.SimpleFilterPresenter;
import com.obvivex.libmakeup.presenter.StereoFaceController;
import com.obvivex.libmakeup.presenter.TeethWhitenPresenter;
import com.obvivex.libmakeup.presenter.WigMakeupPresenter;
import com.obvivex.libmakeup.view.ChangeBlushView;
import com.obvivex.libmakeup.view.ChangeBrowView;
import com.obvivex.libmakeup.view.ChangeEyeContactView;
import com.obvivex.libmakeup.view.ChangeEyeLashView;
import com.obvivex.libmakeup.view.ChangeEyeLidView;
import com.obvivex.libmakeup.view.ChangeEyeLineView;
import com.obvivex.libmakeup.view.ChangeEyeShadowView;
import com.obvivex.libmakeup.view.ChangeHairColorView;
import com.obvivex.libmakeup.view.ChangeProgressView;
import com.obvivex.libmakeup.view.ChangeThemeView;
import com.obvivex.libmakeup.view.ChangeWigView;
import com.obvivex.libmakeup.view.MakeUpBottomBarView;
import com.obvivex.libmakeup.view.MessageHintView;
import com.obvivex.libmakeup.view.MultiplyFaceChoseView;
import com.obvivex.libmakeup.view.OneKeyFairView;
import com.obvivex.libmakeup.view.SelectStickerView;
import com.obvivex.libmakeup.view.SmearFoundationView;
import com.obvivex.libmakeup.view.SmearLipstickView;
import com.obvivex.libmakeup.view.StereoFaceView;
import com.obvivex.libmakeup.view.TrimPointView;
import com.obvivex.libmakeup.view.TrimSmearView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;
import com.belnonex.photo.camera.pro.ad.SysConfig;
import com.belnonex.photo.camera.pro.ad.VideoADUnclockUtil;
import com.belnonex.photo.camera.pro.ad.viewBackAdNative;
import com.belnonex.photo.camera.pro.ad.viewDownloadAdNative;
import com.belnonex.photo.camera.pro.ad.viewSaveAdNative;
import com.belnonex.photo.camera.pro.makeup.PurchaseDialogHelper;
import com.belnonex.photo.camera.pro.rights.NewUserRightsDialog2;
import com.belnonex.photo.camera.pro.view.IconImageView;
import com.belnonex.photo.camera.pro.view.LoadingView;
import com.belnonex.photo.camera.pro.view.TouchPointView;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * 美妆界面
 */
public class MakeUpActivity extends AppCompatActivity implements View.OnClickListener, ImageRenderer.RenderListener, AbsBottomBarView.OnBottomBarListener, FilterEditListener, TouchPointView.OnTouchPointListener {
    /**
     * Called by each of the three marker views when a drag starts. The preview shows the photo
     * through the sticker view's current image matrix, centred on the touch point, and the
     * horizontal offset centres the image in its container: a 300 px container and a 200 px image
     * give dx = 150 - 100 = 50.
     */
    @Override
    public void onTouchDown(float x, float y) {
        //TouchPointView's callback
        iconContainer.setVisibility(View.VISIBLE);
        iconImage.setCenter(x,y);
        iconImage.setImageMatrix(stickerView.getImageMatrix());
        iconImage.setDx(iconContainer.getWidth() / 2f - iconImage.getWidth() / 2f);

    }

    /**
     * Only the centre follows the finger during a drag; the matrix and offset set in onTouchDown
     * stay as they were.
     */
    @Override
    public void onTouchMove(float x, float y) {
        //TouchPointView's callback
        iconImage.setCenter(x,y);
    }

    /**
     * Hides the preview once the marker is released; GONE also frees its layout space.
     */
    @Override
    public void onTouchUp() {
        //TouchPointView's callback
        iconContainer.setVisibility(View.GONE);
    }

    /**
     * Host for views added at runtime: the multi-face chooser, hint messages, the wig view's store
     * and the native ad views are all attached to it.
     */
    private FrameLayout loadingContainer;// 加载容器
    /**
     * Shows the current result plus stickers. The contrast button, the trim views and the render
     * callbacks all swap its bitmap or its touch listeners.
     */
    private BeautyStickerView stickerView;// 贴纸（人脸）图层
    /**
     * Built in initViews from the source bitmap and a mutable ARGB_8888 copy. It reports back
     * through markRenderPending and onRenderFinished and is released in releaseResources.
     */
    private ImageRenderer renderer;
    private boolean fromCameraPreview = false;// 从相机预览界面进入
    /**
     * Set only when the screen was opened from the camera but BmpData.sCameraBmp was null, so the
     * photo was read from the camera cache. Every exit path then returns to the photo selector
     * instead of the camera.
     */
    private boolean usedCameraCache;// 使用了相机缓存的图片
    /**
     * savedPath, savedWidth and savedUri are filled together in the save callback;
     * openShareAfterSave proceeds only when the URI and path are set and the width is positive.
     */
    private String savedPath;// 返回的保存图片全路径
    private int savedWidth = 0;// 保存图片的宽度

    private View topBar;// 顶部栏
    private View bottomBarContainer;// 底部栏的容器
    private ViewGroup makeupContainer;// 美妆功能的容器
    private ViewGroup trimContainer;// 微调修饰的容器
    private MakeUpBottomBarView bottomBar;// 底部栏
    private View trimButton;// 微调按钮
    private ImageView contrastButton;// 对比按钮
    private View hairstyleNewFlag;// 假发新标记
    /**
     * Dismissed and set to null each time the share screen opens.
     */
    private Dialog shareDialog;// 分享的页面
    private Uri savedUri;// 保存图片到uri的地址

    /**
     * Taken from the application object when remote config picks the interstitial path. It is
     * shown after a save made without the native ad and when leaving through the back dialog, and
     * the back key is swallowed while its loading view shows.
     */
    private AdMobInterstitial backSaveInterstitial;// 回退和保存的插屏广告
    private viewSaveAdNative saveAd;// 保存的原生广告
    private viewBackAdNative backAd;// 后退原生广告
    /**
     * Slot 0 (downloadInterstitial, downloadAd) serves resource downloads from the effect panels;
     * slot 1 (hairstyleInterstitial, hairstyleDownloadAd) serves the wig store. The slot number is
     * the index passed to viewDownloadAdNative.
     */
    private AdMobInterstitial downloadInterstitial;// 资源下载广告
    private viewDownloadAdNative downloadAd;// 下载原生广告
    private viewDownloadAdNative hairstyleDownloadAd;// 假发下载广告
    private AdMobInterstitial hairstyleInterstitial;// 假发下载广告
    private VideoADUnclockUtil unlockUtil;
    /**
     * Created in onCreate with unlockUtil and has initBilling called at once. It shows the unlock
     * dialog, receives activity results the share screen does not claim, and is released in
     * releaseResources.
     */
    private PurchaseDialogHelper makeupController;
    /**
     * Reset before each save and set in the save callback. The back dialog and the native back ad
     * log exit analytics only while it is false.
     */
    private boolean saveSucceeded = false;// 是否保存成功
    private boolean saveInterrupted;// 是否被打断保存
    /**
     * Records which save path is active. When true, progress goes to the native save ad and
     * sharing waits for that ad's back button; when false, the save callback opens sharing itself.
     */
    private boolean saveWithAd = false;// 保存时有广告

    /**
     * Manual face marking: a layer with three draggable markers (left eye, right eye, mouth), a
     * bottom bar with cancel and confirm, a tip view and a drag preview. All of it is hidden until
     * the no-face dialog's add-face button.
     */
    private ViewGroup touchPointContainer;
    private View touchBottomContainer;
    private TouchPointView leftEyePoint;
    private TouchPointView rightEyePoint;
    private TouchPointView mouthPoint;
    /**
     * Landmarks of the chosen face, from detection or manual marking. applyFaceRegions reads it,
     * and the fair, brow and lipstick controllers receive it when built, so it must be set before
     * any of them run.
     */
    private FacePoints facePoints;// 脸点
    private View touchPointTips;
    private ViewGroup iconContainer;
    private IconImageView iconImage;



    /**
     * Created lazily by showLoading and set to null by hideLoading, so each load cycle gets a
     * fresh dialog.
     */
    private Dialog loadingDialog;


    /**
     * Set true on the main loop just after face detection starts, and back to false whenever
     * hideLoading actually dismisses the dialog.
     */
    public static boolean sLoadDone;// 是否正在加载
    /**
     * Assigned at the end of a successful onCreate and cleared in releaseResources. It stays unset
     * when onCreate stops at the no-bitmap dialog.
     */
    public static MakeUpActivity sInstance;// 实例

    /**
     * Template landmarks as alternating x and y values, each a fraction of image width or height.
     * remapFacePoints rotates, scales and moves them so the template's reference point lands
     * between the marked eyes and mouth.
     */
    private double[] facePointTemplate = {
            0.23342222, 0.4607561,
            0.23533243, 0.49506515,
            0.23867089, 0.5298265,
            0.24375387, 0.5647687,
            0.25089762, 0.5996201,
            0.2604184, 0.6341092,
            0.27263245, 0.66796446,
            0.28671005, 0.7014441,
            0.30341858, 0.7335709,
            0.3225302, 0.7644074,
            0.3438171, 0.7940162,
            0.36705154, 0.8224596,
            0.393013, 0.84848905,
            0.42067054, 0.8736735,
            0.45198002, 0.8950933,
            0.48889726, 0.9098289,
            0.533378, 0.91496086,
            0.58396935, 0.9120825,
            0.6246411, 0.89765036,
            0.6581445, 0.8753845,
            0.6872302, 0.8490049,
            0.71464956, 0.8222316,
            0.7389452, 0.7932287,
            0.7606364, 0.76274425,
            0.7796393, 0.7308832,
            0.7958702, 0.69775045,
            0.8092451, 0.6634509,
            0.8206247, 0.6285564,
            0.82969105, 0.59331363,
            0.83620745, 0.55773115,
            0.8399369, 0.52181697,
            0.8406425, 0.48557964,
            0.8380874, 0.44902736,
            0.24889922, 0.4349572,
            0.28117788, 0.39003178,
            0.3373594, 0.37327802,
            0.39922315, 0.38170695,
            0.44835487, 0.40453807,
            0.56596726, 0.40614474,
            0.61687475, 0.38143176,
            0.68331176, 0.3710702,
            0.74747413, 0.383205,
            0.79239285, 0.42431062,
            0.514308, 0.48205173,
            0.5123468, 0.5323924,
            0.51038563, 0.5827331,
            0.50842446, 0.63307375,
            0.4655666, 0.6654253,
            0.48926872, 0.6701868,
            0.51671153, 0.67517674,
            0.5474022, 0.66883445,
            0.57564056, 0.6632277,
            0.30998555, 0.48806265,
            0.33564946, 0.47144377,
            0.40990674, 0.47587028,
            0.43907845, 0.49967825,
            0.40528187, 0.5060044,
            0.3351067, 0.5030355,
            0.594076, 0.49809715,
            0.62049776, 0.47376052,
            0.69241166, 0.46695065,
            0.72031295, 0.48352438,
            0.69451034, 0.49640206,
            0.6268042, 0.501925,
            0.291828, 0.41847742,
            0.33920813, 0.4113915,
            0.39104995, 0.41566363,
            0.44181633, 0.4317034,
            0.5753068, 0.43384287,
            0.6285492, 0.4160544,
            0.6852739, 0.40917754,
            0.7399979, 0.41312578,
            0.3717763, 0.46609545,
            0.36876586, 0.50975794,
            0.37706247, 0.48518744,
            0.65618604, 0.46225935,
            0.66195476, 0.5033407,
            0.65548956, 0.47876254,
            0.4728322, 0.5010046,
            0.5624134, 0.49678126,
            0.46047354, 0.6068926,
            0.58032304, 0.6027483,
            0.4456051, 0.651369,
            0.60142654, 0.6471429,
            0.43267265, 0.76623905,
            0.45928165, 0.743854,
            0.4950211, 0.72932106,
            0.52041537, 0.7346047,
            0.54576916, 0.7284504,
            0.5888147, 0.74228144,
            0.62629235, 0.7634558,
            0.6025401, 0.7905272,
            0.56940114, 0.81131345,
            0.52474934, 0.8196992,
            0.48262104, 0.8126008,
            0.4527815, 0.7927448,
            0.44611773, 0.7663567,
            0.4764878, 0.76047635,
            0.52189, 0.7604621,
            0.57298213, 0.7595972,
            0.61069447, 0.76399094,
            0.57437724, 0.76915514,
            0.5227232, 0.77358466,
            0.47642165, 0.7703929,
            0.37706247, 0.48518744,
            0.65548956, 0.47876254

    };


    /**
     * Order matters here. The source must be in BmpData.sSrcBmp before initViews, because the
     * sticker view and the renderer are built from it, and the size fields and detection read it
     * as well. With no usable bitmap the method stops after the no-bitmap dialog, so views, ads
     * and billing are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_up);
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "oncreate");
        Bitmap src;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("Enter_MakeupMain", null);
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        }

        // From the camera, the in-memory camera bitmap wins and the "camera_ori_img" cache is the
        // fallback, which marks usedCameraCache. Otherwise the in-memory bitmap still wins and the
        // intent's data URI is decoded only when it is null.
        fromCameraPreview = intent.getBooleanExtra("isFromCameraPreview", false);
        if (fromCameraPreview) {
            // 来自拍照界面
            if (BmpData.sCameraBmp == null) {
                usedCameraCache = true;
                src = meltavik.best.libfacestickercamera.cache.CameraBitmapCache.loadBitmap("camera_ori_img");
            } else {
                src = BmpData.sCameraBmp;
            }
        } else {
            if (BmpData.sCameraBmp != null) {
                src = BmpData.sCameraBmp;
            } else {
                src = BitmapScaler.decodeUri(this, intent.getData());
            }
        }

        // A null or recycled bitmap skips scaling here, and the null check that follows decides
        // whether the screen can go on.
        if (src != null && !src.isRecycled()) {
            // 将图片缩放到最大边不超过1080
            BmpData.sSrcBmp = BitmapScaler.scaleMax(src, 1080);
        }

        if (BmpData.sSrcBmp == null) {
            showNoBitmapDialog();
            return;
        }

        // 初始化变量
        BmpData.sFairBmp = BmpData.sSrcBmp;
        // sFairBmp starts as the same bitmap as the source; runFilterAsync and the theme panel use
        // it as their base.
        initViews();// 初始化view
        BmpData.sBmpWidth = BmpData.sSrcBmp.getWidth();
        BmpData.sBmpHeight = BmpData.sSrcBmp.getHeight();
        // Detection runs after initViews because its callback adds the chooser to loadingContainer
        // and reads the sticker view's image info.
        detectFaces();
        loadAds();// 加载广告
        // unlockUtil has to exist before the purchase helper, which is given it. Its pause, resume
        // and destroy calls come from this activity's lifecycle methods.
        unlockUtil = VideoADUnclockUtil.getUnclockUtil(this);
        makeupController = new PurchaseDialogHelper(this, unlockUtil);
        makeupController.initBilling();
        sInstance = this;
    }

    /**
     * 加载全部广告，包括回退保存和下载通用
     */
    private void loadAds() {
        // Both loaders are wrapped so an exception from ad or remote-config code is only logged
        // and stops neither onCreate nor the reload after sharing.
        try {
            loadBackSaveAd();
            loadDownloadAd();
        } catch (Exception e) {
            Log.d("MakeUpTest", "loadAd: " + e);
        }
    }

    /**
     * 根据远程开关状态，加载下载广告
     */
    private void loadDownloadAd() {
        // Two remote-config rates give two flags. With isSupported false: all-show false loads
        // nothing; all-show true with the native flag false loads the slot-0 interstitial; the
        // native flag true loads the native ad. isReserved forces the interstitial branch, and
        // isSupported true always takes the native branch, whatever the flags or isReserved say.
        boolean isDownloadAllShow;
        boolean isDownloadnativeOrInterstitial;
        // 远程广告开关 控制百分比展示
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String downloadAllRate = firebaseRemoteConfig.getString("new_prettymakeup_download_all_rate");
        String downloadNativeOrInterstitialRate = firebaseRemoteConfig.getString("new_prettymakeup_download_native_or_interstitial_rate");
        isDownloadAllShow = SysConfig.isADshow(100, downloadAllRate);
        isDownloadnativeOrInterstitial = SysConfig.isADshow(100, downloadNativeOrInterstitialRate);

        boolean bForceShow = PrettyMakeupApplication.isReserved;
        if (bForceShow) {
            isDownloadnativeOrInterstitial = false;
            isDownloadAllShow = true;
        }

        if (isDownloadAllShow || PrettyMakeupApplication.isSupported) {
            if (!isDownloadnativeOrInterstitial && !PrettyMakeupApplication.isSupported) {
                //检查是否需要展示
                boolean bShow = viewDownloadAdNative.getIsShowDownloadAd(this, 0);
                if (bShow){
                    // 插屏广告
                    downloadInterstitial = PrettyMakeupApplication.getApp(this).downloadAd;
                    downloadInterstitial.addLoadingView(this);
                    // 设置广告位置
                    downloadInterstitial.setInterstitialAdEventLocation("Main_Download");
                    downloadInterstitial.setRequestAdWhenClosed(true);
                    downloadInterstitial.loadAd("new_prettymakeup_download_interstitial_rate");
                }
            } else {
                // 原生广告
                initDownloadAd();
            }
        }
    }

    /**
     * Same decision as loadDownloadAd, using the hairstyle rate keys and slot 1. It is called only
     * when the wig view creates its store. The interstitial path reuses the application's default
     * ad, and the native path builds a new slot-1 view on every call.
     */
    private void loadHairstyleAd() {
        boolean isHairstyleAllShow;
        boolean isHairstyleNativeOrInterstitial;
        // 远程广告开关 控制百分比展示
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String downloadAllRate = firebaseRemoteConfig.getString("new_prettymakeup_download_hairstyle_all_rate");
        String downloadNativeOrInterstitialRate = firebaseRemoteConfig.getString("new_prettymakeup_download_hairstyle_native_or_interstitial_rate");
        isHairstyleAllShow = SysConfig.isADshow(100, downloadAllRate);
        isHairstyleNativeOrInterstitial = SysConfig.isADshow(100, downloadNativeOrInterstitialRate);

        boolean bForceShow = PrettyMakeupApplication.isReserved;
        if (bForceShow) {
            isHairstyleNativeOrInterstitial = false;
            isHairstyleAllShow = true;
        }

        if (isHairstyleAllShow || PrettyMakeupApplication.isSupported) {
            if (!isHairstyleNativeOrInterstitial && !PrettyMakeupApplication.isSupported) {
                //检查是否需要展示
                boolean bShow = viewDownloadAdNative.getIsShowDownloadAd(this, 1);
                if (bShow){
                    // 插屏广告
                    hairstyleInterstitial = PrettyMakeupApplication.getApp(this).defaultAd;
                    hairstyleInterstitial.addLoadingView(this);
                    // 设置广告位置
                    hairstyleInterstitial.setInterstitialAdEventLocation("Hairstlye_Download");
                    hairstyleInterstitial.setRequestAdWhenClosed(true);
                    hairstyleInterstitial.loadAd("new_prettymakeup_download_hairstyle_interstitial_rate");
                }
            } else {
                // 原生广告
                hairstyleDownloadAd = new viewDownloadAdNative(this, loadingContainer, 1);
                hairstyleDownloadAd.setToLoad(true);

                hairstyleDownloadAd.loadNativeAd();
            }
        }
    }

    /**
     * 根据远程开关状态，加载保存和后退广告
     */
    private void loadBackSaveAd() {
        // Same flag logic as the download loader, but the interstitial path has no per-slot show
        // check and hides the loading tips. The native path builds the back ad before the save ad
        // because initSaveAd links the save ad to it.
        boolean isBackSaveAllShow;
        boolean isBackSaveNativeOrInterstitial;
        // 远程广告开关 控制百分比展示
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String backSaveAllRate = firebaseRemoteConfig.getString("new_prettymakeup_backsave_all_rate");
        String backSaveNativeOrInterstitialRate = firebaseRemoteConfig.getString("new_prettymakeup_backsave_native_or_interstitial_rate");
        isBackSaveAllShow = SysConfig.isADshow(100, backSaveAllRate);
        isBackSaveNativeOrInterstitial = SysConfig.isADshow(100, backSaveNativeOrInterstitialRate);

        boolean bForceShow = PrettyMakeupApplication.isReserved;
        if (bForceShow) {
            isBackSaveNativeOrInterstitial = false;
            isBackSaveAllShow = true;
        }

        if (isBackSaveAllShow || PrettyMakeupApplication.isSupported) {
            if (!isBackSaveNativeOrInterstitial && !PrettyMakeupApplication.isSupported) {
                // 插屏广告
                backSaveInterstitial = PrettyMakeupApplication.getApp(this).backsaveAd;
                backSaveInterstitial.addLoadingView(this);
                // 设置广告位置
                backSaveInterstitial.setInterstitialAdEventLocation("Main_BackSave");
                backSaveInterstitial.setShowLoadingTipsView(false);
                backSaveInterstitial.setRequestAdWhenClosed(true);
                backSaveInterstitial.setShowTransparentCoverView();
                backSaveInterstitial.loadAd("new_prettymakeup_backsave_interstitial_rate");
            } else {
                // 原生广告
                initBackAd();
                initSaveAd();
            }
        }
    }

    /**
     * 检测人脸
     */
    private void detectFaces() {

        // Null or empty results open the no-face dialog. With one face its points go straight to
        // applyFaceRegions. With several, loading is hidden and a chooser fades in over 300 ms,
        // and the picked face becomes current before its regions load.
        new AsyncFaceDetector().detectAsync(getApplicationContext(), BmpData.sSrcBmp, new AsyncFaceDetector.OnFaceDetectedListener() {
            @Override
            public void onDetected(FaceInfo[] faces) {

                if (null != faces && faces.length > 0) {

                    FaceDataHolder facesHolder = FaceDataHolder.getInstance();
                    facesHolder.setFaces(faces);
                    if (faces.length > 1) {
                        // 多张脸时显示选脸界面
                        hideLoading();
                        findViewById(R.id.txt_multiply_face).setVisibility(View.VISIBLE);
                        final MultiplyFaceChoseView multiplyFaceView = new MultiplyFaceChoseView(MakeUpActivity.this, stickerView.getImageInfo());
                        loadingContainer.addView(multiplyFaceView);
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(multiplyFaceView, "alpha", 0.0f, 1.0f);
                        alpha.setDuration(300L);
                        alpha.start();
                        multiplyFaceView.setChooseFaceListener(new MultiplyFaceChoseView.ChooseFaceListener() {
                            @Override
                            public void onFaceChosen(FaceInfo face) {
                                showLoading();
                                facesHolder.setCurrentFace(face);
                                facePoints = facesHolder.getCurrentFace().facePoints;
                                applyFaceRegions();
                                // The chooser and its hint are removed only after the chosen
                                // face's region loading has been started.
                                loadingContainer.removeView(multiplyFaceView);
                                findViewById(R.id.txt_multiply_face).setVisibility(View.GONE);
                            }
                        });
                    } else {
                        facePoints = facesHolder.getCurrentFace().facePoints;
                        applyFaceRegions();
                    }
                } else {
                    showNoFaceDialog();
                }
            }
        });

        // Posting defers the loading dialog and the sLoadDone flag until the main loop next runs,
        // after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sLoadDone = true;
                showLoading();
            }
        });
    }

    /**
     * Builds the face, hair and mark region bitmaps from facePoints, then enables the bottom bar.
     * facePoints must already be set by the caller.
     */
    private void applyFaceRegions() {
        // The loader reports three bitmaps: face region, hair region and mark bitmap. Whichever of
        // the face and mark bitmaps arrives second calls applyDefaultMakeup, so the default look
        // waits for both, while the hair bitmap alone decides whether the hair-color panel opens.
        FaceRegionLoader.load(getApplicationContext(), BmpData.sSrcBmp, facePoints, new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bmp) {
                BmpData.sFaceRegionBmp = bmp;
                if (BmpData.sFaceRegionBmp != null && BmpData.sAcneMarkBmp != null) {
                    applyDefaultMakeup();
                }
            }

            @Override
            public void onBitmapChanged(Bitmap bmp) {
                BmpData.sHairRegionBmp = bmp;
            }

            @Override
            public void onBitmapSaved(Bitmap bmp) {
                BmpData.sAcneMarkBmp = bmp;
                if (BmpData.sFaceRegionBmp != null && BmpData.sAcneMarkBmp != null) {
                    applyDefaultMakeup();
                }
            }
        }).start();

        // The bar is unlocked as soon as loading starts, not when the region bitmaps arrive; the
        // hair-color button checks its own bitmap.
        bottomBar.setBottomBarClickEnabled(true);
        // Skin brightness is sampled only while the static level is still -1, so it is taken once
        // and then kept in MakeupStatus. The sample uses landmarks 6, 80, 26 and 81 of the current
        // points.
        if (MakeupStatus.SkinColorLevel == -1
                && BmpData.sSrcBmp != null) {
            // 如果还没有获得过皮肤的亮度等级，则进行采样
            MakeupStatus.SkinColorLevel = SkinColorUtils.getLuminanceLevel(
                    SkinColorUtils.sampleCenterColor(BmpData.sSrcBmp,
                            facePoints.getPoint(6),
                            facePoints.getPoint(80),
                            facePoints.getPoint(26),
                            facePoints.getPoint(81)));
        }
    }

    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    private void initViews() {
        // 初始化所有控件
        loadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        // Requires sSrcBmp to be set. The renderer gets the source plus its own mutable ARGB_8888
        // copy as destination, and the activity listens to it.
        stickerView = (BeautyStickerView) findViewById(R.id.beauty_view_group);
        stickerView.setAllowSinglePointerMove(true);
        stickerView.setBitmap(BmpData.sSrcBmp);
        Bitmap dstBmp = BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true);
        renderer = new ImageRenderer(BmpData.sSrcBmp, dstBmp);
        renderer.setListener(this);

        topBar = findViewById(R.id.top_btn_container);
        makeupContainer = (ViewGroup) findViewById(R.id.bottom_makeup_view_container);
        trimContainer = (ViewGroup) findViewById(R.id.bottom_trim_view_container);
        trimButton = findViewById(R.id.btn_trim);
        contrastButton = (ImageView) findViewById(R.id.btn_contrast);
        // Pressing shows the untouched source and hides stickers; releasing restores the bitmap
        // saved at press time. Returning true consumes the press so this view also receives the
        // release.
        contrastButton.setOnTouchListener(new View.OnTouchListener() {

            private Bitmap savedBitmap;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MobclickAgent.onEvent(MakeUpActivity.this, "A_MakeupMain_Event", "compare");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        savedBitmap = stickerView.getBitmap();
                        stickerView.setBitmap(BmpData.sSrcBmp);
                        stickerView.setCanShowSticker(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        stickerView.setBitmap(savedBitmap);
                        stickerView.setCanShowSticker(true);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        bottomBarContainer = findViewById(R.id.makeup_bottombar_container);
        bottomBar = (MakeUpBottomBarView) findViewById(R.id.makeup_bottombar);
        bottomBar.setOnBottomBarListener(this);
        // Item 0 is marked selected, but clicks stay locked until applyFaceRegions or the first
        // panel unlocks them.
        bottomBar.setItemSelected(0);
        bottomBar.setBottomBarClickEnabled(false);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        hairstyleNewFlag = findViewById(R.id.iv_hairstyle_new_flag);
        // The new-hairstyle flag is shown through a show-once check with the "makeup" key. It is
        // hidden when the wig panel opens, and while it shows it triggers the scroll hint after
        // the fair animation.
        if (HintViews.shouldShowOnce(this, "makeup")) {
            hairstyleNewFlag.setVisibility(View.VISIBLE);
        }

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.beauty_view_group_root);
        LayoutInflater inflater = getLayoutInflater();
        touchPointTips = findViewById(R.id.touchPointViewTips);
        // The marking layer sits over the sticker view in the same FrameLayout. Its touch listener
        // consumes every event, so touches aimed at the markers never fall through to the photo
        // below.
        touchPointContainer = (ViewGroup) inflater.inflate(R.layout.touchpointview,frameLayout,false);
        frameLayout.addView(touchPointContainer);
        touchPointContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        touchPointContainer.setVisibility(View.GONE);

        // The drag preview is inflated without a parent, given a white background and added to the
        // marking layer; it starts with the sticker view's current bitmap.
        iconContainer = (ViewGroup) inflater.inflate(R.layout.iconroot,null);
        iconContainer.setVisibility(View.GONE);
        iconContainer.setBackgroundColor(Color.WHITE);
        iconImage = (IconImageView) iconContainer.findViewById(R.id.iconView);
        iconImage.setImageBitmap(stickerView.getBitmap());
        touchPointContainer.addView(iconContainer);

        mouthPoint = (TouchPointView) findViewById(R.id.moutnPoint);
        leftEyePoint = (TouchPointView) findViewById(R.id.leftEyePoint);
        rightEyePoint = (TouchPointView) findViewById(R.id.rightEyePoint);

        // All three markers report drags to this activity's TouchPointView callbacks, which move
        // the preview.
        mouthPoint.setTouchPointViewTouchEvent(this);
        leftEyePoint.setTouchPointViewTouchEvent(this);
        rightEyePoint.setTouchPointViewTouchEvent(this);

        ViewGroup touchBottomLayout = (ViewGroup) findViewById(R.id.bottom_touch_root);
        View touchBottomView = inflater.inflate(R.layout.touchpointbottomview,touchBottomLayout,false);
        // The inflated view's layout params are copied into RelativeLayout params so the bottom
        // margin can be forced to 0 before the view is added.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(touchBottomView.getLayoutParams());
        layoutParams.bottomMargin = 0;
        touchBottomLayout.addView(touchBottomView,layoutParams);
        touchBottomContainer = touchBottomLayout;
        touchBottomContainer.setVisibility(View.GONE);

        // Cancelling marking leaves the screen: back to the camera only when the photo came from
        // the camera without its cache, otherwise to the photo selector.
        findViewById(R.id.btn_touch_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!fromCameraPreview){
                    goToPhotoSelector();
                }else {
                    if (usedCameraCache) {
                        goToPhotoSelector();
                    } else {
                        goToStickerCamera();
                    }
                }

            }
        });

        findViewById(R.id.btn_touch_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                contrastButton.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                touchPointTips.setVisibility(View.GONE);
                touchBottomContainer.setVisibility(View.GONE);

                // Each marker's centre is its position plus half its size, in sticker-view
                // coordinates. Inverting the image matrix maps the centres into bitmap pixels, and
                // dividing by the bitmap size gives 0..1 fractions: a centre mapped to (540, 720)
                // on a 1080 x 1440 bitmap becomes (0.5, 0.5).
                Matrix matrix = stickerView.getImageMatrix();
                Matrix tmpMatrix = new Matrix();
                matrix.invert(tmpMatrix);

                float[] leftEye = {
                        leftEyePoint.getX()+leftEyePoint.getWidth()/2f,
                        leftEyePoint.getY()+leftEyePoint.getHeight()/2f};

                float[] rightEye = {
                        rightEyePoint.getX()+rightEyePoint.getWidth()/2f,
                        rightEyePoint.getY()+rightEyePoint.getHeight()/2f
                };

                float[] mouth = {
                        mouthPoint.getX()+mouthPoint.getWidth()/2f,
                        mouthPoint.getY()+mouthPoint.getHeight()/2f
                };

                tmpMatrix.mapPoints(leftEye);
                tmpMatrix.mapPoints(rightEye);
                tmpMatrix.mapPoints(mouth);

                float[] newFacePoints = remapFacePoints(facePointTemplate,
                        new PointF(leftEye[0]/BmpData.sSrcBmp.getWidth(),leftEye[1]/BmpData.sSrcBmp.getHeight()),
                        new PointF(rightEye[0]/BmpData.sSrcBmp.getWidth(),rightEye[1]/BmpData.sSrcBmp.getHeight()),
                        new PointF(mouth[0]/BmpData.sSrcBmp.getWidth(),mouth[1]/BmpData.sSrcBmp.getHeight())
                        );

                touchPointContainer.setVisibility(View.GONE);
                // The remapped landmarks replace the holder's faces with a single FaceInfo built
                // from them.
                FaceDataHolder fHolder = FaceDataHolder.getInstance();
                FaceInfo[] faceInfos = new FaceInfo[1];
                FaceInfo faceInfo = new FaceInfo();
                FacePoints points = new FacePoints();
                points.setPoints(newFacePoints);
                faceInfo.facePoints = points;
                faceInfos[0] = faceInfo;
                fHolder.setFaces(faceInfos);
                // facePoints must be set before applyFaceRegions. That method reads it both for
                // region loading and for skin sampling.
                facePoints = fHolder.getCurrentFace().facePoints;
                applyFaceRegions();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Save disables its own button before starting, so repeated taps cannot start a second
        // save; onResume enables it again.
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            handleBackPressed();
        } else if (viewId == R.id.btn_save) {
            findViewById(R.id.btn_save).setEnabled(false);
            startSave();
        }
    }

    /**
     * Shows the native back ad once it has loaded, otherwise the confirm dialog. Unlike the back
     * key, it does not close an open wig store first.
     */
    private void handleBackPressed() {
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "back");
        boolean bNativeLoaded = backAd != null && backAd.ismBackNativeLoaded();
        if (bNativeLoaded) {
            backAd.show();
        } else {
            showBackDialog();
        }
    }

    /**
     * The path depends on whether the native save ad has loaded. With the ad, the save starts with
     * no interstitial, the ad shows progress, and sharing opens only when the user leaves the ad.
     * Without it, a spinner shows and the save callback opens sharing and may show the
     * interstitial. The loading container stays disabled until one of them enables it.
     */
    private void startSave() {
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "save");
        MakeupAnalytics.trackShareSelectedResources(this);
        MakeupAnalytics.trackExitShareItemClick(this, "makeup_share");
        MakeupAnalytics.recordSavePath(this, "share", true);
        saveSucceeded = false;
        findViewById(R.id.loading_container).setEnabled(false);
        saveInterrupted = false;
        boolean bNativeLoaded = saveAd != null && saveAd.ismSaveNativeLoaded();
        if (bNativeLoaded) {
            saveWithAd = true;
            saveBitmap(stickerView.getResultBitmap(), false);
            saveAd.show(new viewSaveAdNative.onSaveprogressCallBack() {
                @Override
                public void onSaving(int progress) {

                }

                @Override
                public void onBackClicked() {
                    // 完成保存
                    openShareAfterSave();
                }
            });
        } else {
            saveWithAd = false;
            findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
            findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
            saveBitmap(stickerView.getResultBitmap(), true);
        }

    }

    /**
     * Does nothing until the save has reported success, because savedUri is cleared at the start
     * of each save and set only in onSaved.
     */
    private void openShareAfterSave() {
        if (savedUri != null && savedPath != null && savedWidth > 0) {
            openShare(savedUri, savedPath, savedWidth);
            findViewById(R.id.loading_container).setEnabled(true);// 恢复view点击
        }
    }

    /**
     * Writes the bitmap as PNG to DCIM via ImageSaver. On success the path, URI and width are
     * stored first, so either this callback or openShareAfterSave can open sharing; the callback
     * does so itself only on the no-ad path and when not interrupted. On error the spinners are
     * hidden and the loading container is enabled again.
     */
    private void saveBitmap(final Bitmap bitmap, final boolean showAd) {
        saveSucceeded = false;
        savedUri = null;

        ImageSaver.save(getApplicationContext(), bitmap, SaveDIR.DCIM, Bitmap.CompressFormat.PNG, new BitmapSaveTask.SaveCallback() {
            @Override
            public void onSaved(String path, Uri uri) {
                saveSucceeded = true;
                savedUri = uri;
                savedPath = path;
                savedWidth = bitmap.getWidth();
                if (!saveWithAd && !saveInterrupted) {
                    findViewById(R.id.loading_container).setEnabled(true);// 恢复view点击
                    findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
                    findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
                    openShare(savedUri, savedPath, savedWidth);
                }

                // showAd is true only on the no-ad save path, so the interstitial is never shown
                // on top of the native save ad.
                if (showAd) {
                    if (backSaveInterstitial != null && backSaveInterstitial.isLoaded()) {
                        backSaveInterstitial.showAd();
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                // Progress feeds only the native save ad; the spinner path ignores it.
                if (saveWithAd) {
                    saveAd.setProgressReal(progress);
                }
            }

            @Override
            public void onError(Exception e) {
                findViewById(R.id.loading_container).setEnabled(true);// 恢复view点击
                findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
                findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
            }

        });
    }

    /**
     * Passes the URI as a string, the width and the path. Request code 0 lets onActivityResult
     * reload ads when the share screen returns result 1, and the zero transition with NO_ANIMATION
     * makes the switch instant.
     */
    private void openShare(Uri bitmapUri, String path, int bitmapWidth) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("keyShareBmp", bitmapUri.toString());
        intent.putExtra("shareBmpWidth", bitmapWidth);
        intent.putExtra("keyShareBmpPath", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        shareDialog = null;
    }

    /**
     * Every selection first locks the bar, hides the trim button, clears sticker selection and
     * turns sticker touch off; the chosen panel must unlock the bar, which setBottomPanel does.
     * switchIn comes from a tag keyed by the view id: it is null only on a button's first tap, so
     * only that visit passes true, as with applyDefaultMakeup's call for the theme button.
     */
    @Override
    public void onItemSelected(View view, int position) {
        bottomBar.setBottomBarClickEnabled(false);
        setTrimButtonVisible(false);// 隐藏微调按钮
        refreshStickerView();// 取消编辑状态
        MakeupTouchController.getInstance(this).clearItems();
        stickerView.setCanTouchSticker(false);

        int id = view.getId();
        boolean switchIn;
        if (view.getTag(id) == null) {
            // 第一次点击该项时tag为null，记录标记并视为首次进入
            view.setTag(id, false);
            switchIn = true;
        } else {
            switchIn = false;
        }

        if (id == R.id.btn_one_key_fair) {
            logEvent("magic");
            showOneKeyFair();
        } else if (id == R.id.btn_change_theme) {
            logEvent("theme");
            showThemePanel(switchIn);
        } else if (id == R.id.btn_smear_foundation) {
            logEvent("foundation");
            showFoundationPanel(switchIn);
        } else if (id == R.id.btn_hair_color) {
            // Without the hair region bitmap the panel is skipped and the bar is unlocked again,
            // so the tap leaves the bar usable and logs nothing.
            if (BmpData.sHairRegionBmp != null) {
                logEvent("hair_color");
                showHairColorPanel(switchIn);
            } else {
                bottomBar.setBottomBarClickEnabled(true);
            }
        } else if (id == R.id.btn_stereo_face) {
            logEvent("contour");
            showStereoFacePanel(switchIn);
        } else if (id == R.id.btn_smear_lipstick) {
            logEvent("lipcolor");
            showLipstickPanel(switchIn);
        } else if (id == R.id.btn_eyelash) {
            logEvent("eyelashes");
            showEyeLashPanel(switchIn);
        } else if (id == R.id.btn_eyeline) {
            logEvent("eyeliner");
            showEyeLinePanel(switchIn);
        } else if (id == R.id.btn_eyelid) {
            logEvent("doubleeyelid");
            showEyeLidPanel(switchIn);
        } else if (id == R.id.btn_blush) {
            logEvent("blush");
            showBlushPanel(switchIn);
        } else if (id == R.id.btn_noseshadow) {
            logEvent("noseenhance");
            showNoseShadowPanel(switchIn);
        } else if (id == R.id.btn_eyeshadow) {
            logEvent("eyeshadow");
            showEyeShadowPanel(switchIn);
        } else if (id == R.id.btn_change_wig) {
            logEvent("hairstyle");
            showWigPanel(switchIn);
        } else if (id == R.id.btn_brow) {
            logEvent("eyebrows");
            showBrowPanel(switchIn);
        } else if (id == R.id.btn_eyecontact) {
            logEvent("eyecolor");
            showEyeContactPanel(switchIn);
        } else if (id == R.id.btn_whitetooth) {
            logEvent("teeth");
            showToothPanel(switchIn);
        } else if (id == R.id.btn_removepouch) {
            logEvent("eyebag");
            showPouchPanel(switchIn);
        } else if (id == R.id.btn_degloss) {
            logEvent("oilfree");
            showDeGlossPanel(switchIn);
        } else if (id == R.id.btn_eyewear) {
            logEvent("eyewear");
            showEyewearPanel(switchIn);
        } else if (id == R.id.btn_hat) {
            logEvent("hat");
            showHatPanel(switchIn);
        } else if (id == R.id.btn_necklace) {
            logEvent("necklace");
            showNecklacePanel(switchIn);
        } else if (id == R.id.btn_earring) {
            logEvent("earring");
            showEarringPanel(switchIn);
        }
    }

    /**
     * Sends the effect key as a MobclickAgent event and also records it in the save-path
     * analytics, without marking it as final.
     */
    private void logEvent(String message) {
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", message);
        MakeupAnalytics.recordSavePath(this, message, false);
    }

    /// 去油光界面
    private void showDeGlossPanel(boolean switchIn) {
        // Slider panels share one shape: a status object feeds both the progress view and
        // restoreSelection, the presenter listens to the slider, and the filter class selects
        // which filters runFilterAsync applies first.
        MakeupStatus.DeGlossStatus status = new MakeupStatus.DeGlossStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);

        SimpleFilterPresenter presenter = new SimpleFilterPresenter(this, this);
        view.setProgressListener(presenter);

        runFilterThenShow(DeglossFilter.class, presenter, view, status, switchIn);
    }

    /// 眉毛界面
    private void showBrowPanel(boolean switchIn) {
        // The brow controller also needs the face points. Download progress from the style list
        // goes to onDownloadProgress with this view as the click target, so a native ad can replay
        // the tap.
        final ChangeBrowView contentView = new ChangeBrowView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        BrowMakeup controller = new BrowMakeup(this, this, facePoints);
        contentView.setChangeListener(controller);
        runFilterThenShow(BrowMakeupFilter.class, controller, contentView, new MakeupStatus.BrowStatus(), switchIn);

        // Point trimming for brows uses the eye trim location together with the brow filter class.
        bindFilterTrim(TrimPointView.TrimLocation.EYE, BrowMakeupFilter.class);
    }

    /// 人脸区域准备好后应用一键美颜并切换到主题美妆
    private void applyDefaultMakeup() {
        // Reached from the region callbacks once both the face and mark bitmaps exist.
        // FairController.onEnd runs first, then the theme button is selected in code so the theme
        // panel opens as its first visit.
        FairController controller = new FairController(this, this, facePoints);
        controller.onEnd();
        onItemSelected(findViewById(R.id.btn_change_theme), 0);
    }

    /// 一键美颜界面
    private void showOneKeyFair() {
        // No status or selection replay here; onEnd runs before the view is attached, and
        // setBottomPanel unlocks the bar.
        OneKeyFairView contentView = new OneKeyFairView(this);
        FairController controller = new FairController(this, this, facePoints);
        contentView.setBeautyListener(controller);
        controller.onEnd();
        setBottomPanel(contentView);
    }

    /// 主题美妆界面
    private void showThemePanel(boolean switchIn) {
        // Unlike the filter panels, the theme starts straight from sFairBmp with no earlier
        // filters and shows at once; its trim button uses the face location with no filter class.
        final ChangeThemeView contentView = new ChangeThemeView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        MakeupThemePresenter controller = new MakeupThemePresenter(this, this);

        contentView.setEffectListener(controller);

        setPreviewBitmap(BmpData.sFairBmp);
        showPanel(controller, contentView, new MakeupStatus.ThemeStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.FACE, null);
    }

    /// 鼻影界面
    private void showNoseShadowPanel(boolean switchIn) {
        // Uses the blush presenter with FaceRatioFilter as its position in the filter chain, and
        // binds no trim button.
        MakeupStatus.NoseShadowStatus status = new MakeupStatus.NoseShadowStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);

        BlushPresenter presenter = new BlushPresenter(this, this);
        view.setProgressListener(presenter);

        runFilterThenShow(FaceRatioFilter.class, presenter, view, status, switchIn);
    }

    /// 腮红界面
    private void showBlushPanel(boolean switchIn) {
        // Point trimming on the face area uses BlushFilter, the same class that positions the
        // blush preview.
        final ChangeBlushView contentView = new ChangeBlushView(this);
        final MakeupPresenter controller = new MakeupPresenter(this, this);

        contentView.setChangeListener(controller);

        runFilterThenShow(BlushFilter.class, controller, contentView, new MakeupStatus.BlushStatus(), switchIn);

        bindFilterTrim(TrimPointView.TrimLocation.FACE, BlushFilter.class);
    }

    /// 眼影界面
    private void showEyeShadowPanel(boolean switchIn) {
        // Style downloads go through onDownloadProgress; trimming uses the eye location with
        // EyeShadowFilter.
        final ChangeEyeShadowView contentView = new ChangeEyeShadowView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        EyeshadowPresenter controller = new EyeshadowPresenter(this, this);

        contentView.setListener(controller);
        runFilterThenShow(EyeShadowFilter.class, controller, contentView, new MakeupStatus.EyeShadowStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, EyeShadowFilter.class);
    }

    /// 去眼袋界面
    private void showPouchPanel(boolean switchIn) {
        // Uses FaceSkinFilter as its chain position and binds no trim button.
        MakeupStatus.RemovePouchStatus status = new MakeupStatus.RemovePouchStatus();
        ChangeProgressView view = new ChangeProgressView(this, status);

        FacePresenter presenter = new FacePresenter(this, this);
        view.setProgressListener(presenter);

        runFilterThenShow(FaceSkinFilter.class, presenter, view, status, switchIn);
    }

    /// 牙齿美白界面
    private void showToothPanel(boolean switchIn) {
        // Uses SoftBlendFilter as its chain position and binds no trim button.
        MakeupStatus.WhiteToothStatus status = new MakeupStatus.WhiteToothStatus();
        ChangeProgressView contentView = new ChangeProgressView(this, status);
        TeethWhitenPresenter controller = new TeethWhitenPresenter(this, this);
        contentView.setProgressListener(controller);

        runFilterThenShow(SoftBlendFilter.class, controller, contentView, status, switchIn);
    }

    /// 美瞳界面
    private void showEyeContactPanel(boolean switchIn) {
        // Contact lens panel: downloads go through onDownloadProgress, and trimming uses the eye
        // location with EyeContactFilter.
        final ChangeEyeContactView contentView = new ChangeEyeContactView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        EyeContactMakeup controller = new EyeContactMakeup(this, this);

        contentView.setChangeListener(controller);
        runFilterThenShow(EyeContactFilter.class, controller, contentView, new MakeupStatus.EyeContactStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, EyeContactFilter.class);
    }

    /// 双眼皮界面
    private void showEyeLidPanel(boolean switchIn) {
        // Uses EyeshadowFilter, a separate class from the eye-shadow panel's EyeShadowFilter, both
        // for its chain position and for trimming.
        final ChangeEyeLidView contentView = new ChangeEyeLidView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(final int position, final int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        final EyelidPresenter controller = new EyelidPresenter(this, this);

        contentView.setListener(controller);

        runFilterThenShow(
                EyeshadowFilter.class,
                controller,
                contentView,
                new MakeupStatus.EyeLidStatus(),
                switchIn);

        bindFilterTrim(TrimPointView.TrimLocation.EYE, EyeshadowFilter.class);
    }

    /// 眼线界面
    private void showEyeLinePanel(boolean switchIn) {
        // Eyeliner: EyeLineFilter sets the chain position and the eye-location trimming.
        final ChangeEyeLineView contentView = new ChangeEyeLineView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        EyelinerPresenter controller = new EyelinerPresenter(this, this);

        contentView.setListener(controller);
        runFilterThenShow(EyeLineFilter.class, controller, contentView, new MakeupStatus.EyeLineStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, EyeLineFilter.class);
    }

    /// 睫毛界面
    private void showEyeLashPanel(boolean switchIn) {
        // Eyelash: EyeMakeupFilter sets the chain position and the eye-location trimming.
        final ChangeEyeLashView contentView = new ChangeEyeLashView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        EyeLashMakeup controller = new EyeLashMakeup(this, this);

        contentView.setListener(controller);
        runFilterThenShow(EyeMakeupFilter.class, controller, contentView, new MakeupStatus.EyeLashStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, EyeMakeupFilter.class);
    }

    /// 假发界面
    private void showWigPanel(boolean switchIn) {
        // Opens the wig panel without popping the store automatically.
        showWigPanelWithOptions(switchIn, false);
    }

    /// 底妆界面
    private void showFoundationPanel(boolean switchIn) {
        // Foundation uses smear trimming: in openTrimSmear its controller becomes the sticker
        // view's touch listener.
        final SmearFoundationView contentView = new SmearFoundationView(this);
        FoundationController controller = new FoundationController(this, this);

        contentView.setFoundationListener(controller);
        runFilterThenShow(FoundationFilter.class, controller, contentView, new MakeupStatus.FoundationStatus(), switchIn);
        bindFaceTrim(controller, TrimPointView.TrimLocation.FACE);
    }

    /// 染发界面
    private void showHairColorPanel(boolean switchIn) {
        // Hair color is trimmed by smearing over the hair area, as the wig panel is.
        ChangeHairColorView contentView = new ChangeHairColorView(this);
        contentView.setOnFirstShowHintListener(new SelectStickerView.StickerCallback() {
            @Override
            public void onDone() {
                showHintMessage(0);
            }
        });
        HairPresenter controller = new HairPresenter(this, this);
        contentView.setEffectListener(controller);
        runFilterThenShow(HairColorFilter.class, controller, contentView, new MakeupStatus.HairColorStatus(), switchIn);
        bindFaceTrim(controller, TrimPointView.TrimLocation.HAIR);
    }

    /// 立体脸界面
    private void showStereoFacePanel(boolean switchIn) {
        // Contour uses ContourFilter for its chain position and for point trimming on the face.
        final StereoFaceView contentView = new StereoFaceView(this);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        StereoFaceController controller = new StereoFaceController(this, this);

        contentView.setStereoListener(controller);
        runFilterThenShow(ContourFilter.class, controller, contentView,
                new MakeupStatus.StereoFaceStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.FACE, ContourFilter.class);
    }

    /// 口红界面
    private void showLipstickPanel(boolean switchIn) {
        // The lipstick controller needs the face points, and trimming works on the mouth location
        // with LipstickFilter.
        final SmearLipstickView contentView = new SmearLipstickView(this);
        LipstickController controller = new LipstickController(this, this, facePoints);

        contentView.setLipstickListener(controller);
        runFilterThenShow(LipstickFilter.class, controller, contentView, new MakeupStatus.LipStickStatus(), switchIn);
        bindFilterTrim(TrimPointView.TrimLocation.MOUTH, LipstickFilter.class);
    }

    /// 眼镜界面
    private void showEyewearPanel(boolean switchIn) {
        // Sticker panels pass the status object and the thumb source twice each to the view, and
        // show without a filter run, so the preview bitmap is not reset here.
        MakeupStatus.EyewearStatus status = new MakeupStatus.EyewearStatus();
        EyewearThumbAdapter source = new EyewearThumbAdapter(this);
        SelectStickerView contentView = new SelectStickerView(this, source, source, status, status);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        EyewearMakeupPresenter controller = new EyewearMakeupPresenter(this, this);

        contentView.setStickerListener(controller);

        // Sticker panels enable sticker touch after showPanel. This overrides the false set in
        // onItemSelected.
        showPanel(controller, contentView, status, switchIn);
        // 贴纸类效果可触摸贴纸
        stickerView.setCanTouchSticker(true);
    }

    /// 帽子界面
    private void showHatPanel(boolean switchIn) {
        // Hat panel: same sticker shape as eyewear, with its own status, thumb source and
        // controller.
        MakeupStatus.HatStatus status = new MakeupStatus.HatStatus();
        HatThumbSource source = new HatThumbSource(this);
        SelectStickerView contentView = new SelectStickerView(this, source, source, status, status);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        HatController controller = new HatController(this, this);

        contentView.setStickerListener(controller);

        showPanel(controller, contentView, status, switchIn);
        // 贴纸类效果可触摸贴纸
        stickerView.setCanTouchSticker(true);
    }

    /// 项链界面
    private void showNecklacePanel(boolean switchIn) {
        // Necklace panel: same sticker shape, with sticker touch enabled after the panel shows.
        MakeupStatus.NecklaceStatus status = new MakeupStatus.NecklaceStatus();
        NecklaceThumbSource source = new NecklaceThumbSource(this);
        SelectStickerView contentView = new SelectStickerView(this, source, source, status, status);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        NecklaceController controller = new NecklaceController(this, this);

        contentView.setStickerListener(controller);

        showPanel(controller, contentView, status, switchIn);

        // 贴纸类效果可触摸贴纸
        stickerView.setCanTouchSticker(true);
    }

    /// 耳环界面
    private void showEarringPanel(boolean switchIn) {
        // Earring panel: same sticker shape, with sticker touch enabled after the panel shows.
        MakeupStatus.EarringStatus status = new MakeupStatus.EarringStatus();
        EarringThumbAdapter source = new EarringThumbAdapter(this);
        SelectStickerView contentView = new SelectStickerView(this, source, source, status, status);
        contentView.setOnClickDownloadADProgressListener(new StyleListAdapter.OnProgressListener() {
            @Override
            public void onProgress(int position, int process) {
                onDownloadProgress(position, process, contentView);
            }
        });
        EarringMakeupPresenter controller = new EarringMakeupPresenter(this, this);

        contentView.setStickerListener(controller);

        showPanel(controller, contentView, status, switchIn);

        // 贴纸类效果可触摸贴纸
        stickerView.setCanTouchSticker(true);
    }

    /**
     * 微调按钮：涂抹式微调
     *
     * @param controller
     * @param location
     */
    private void bindFaceTrim(final TouchView controller, final TrimPointView.TrimLocation location) {
        // Replaces the trim button's listener, so the latest binding wins; panels that bind
        // nothing leave the previous listener in place.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MakeUpActivity.this, "A_MakeupMain_Event", "finetune");
                openTrimSmear(controller, location);
            }
        });
    }

    /// 基于滤镜效果的微调
    private void bindFilterTrim(final TrimPointView.TrimLocation location, final Class<? extends GPUImageFilter> filterClass) {
        // Shows hint message 1 and opens point trimming for the location; a null filter class is
        // passed through, as the theme panel does.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MakeUpActivity.this, "A_MakeupMain_Event", "finetune");
                showHintMessage(1);
                openTrimPoints(location, filterClass);
            }
        });
    }

    /**
     * 点击微调按钮以后切换到涂抹微调功能
     */
    private void openTrimSmear(TouchView controller, TrimPointView.TrimLocation trimLocation) {
        // The wig presenter gets no eraser and no external listener, so only the controller set
        // below handles touches; other controllers also get the smear view as external listener.
        // The bottom area switches to the trim view, and sticker touch stays off until
        // resetEditingState.
        final TrimSmearView trimSmear = new TrimSmearView(this, stickerView, trimLocation);
        if (controller instanceof WigMakeupPresenter) {
            trimSmear.setEraserVisible(false);
            // 假发界面禁用微调画笔的touch
            stickerView.setExternalTouchListener(null);
        } else {
            stickerView.setExternalTouchListener(trimSmear);
        }

        setTrimPanel(trimSmear);
        setTrimButtonVisible(false);
        setTopBarVisible(false);
        trimSmear.setController(controller);
        stickerView.setTouchListener(controller);
        stickerView.setCanTouchSticker(false);
        refreshStickerView();
    }

    /**
     * 点击微调按钮以后切换到微调点功能
     *
     * @param location     微调点的位置
     * @param filterClass  选择的滤镜
     */
    private void openTrimPoints(TrimPointView.TrimLocation location, Class<? extends GPUImageFilter> filterClass) {
        // Turns point editing on and routes point changes and external touches to the trim view.
        // The presenter renders from the renderer's source bitmap with the filter class, and onEnd
        // runs only after it is attached as the trim callback.
        TrimPointView trimPoints = new TrimPointView(this, stickerView, location);
        setTrimPanel(trimPoints);
        setTopBarVisible(false);
        setTrimButtonVisible(false);
        setPointEditing(true);// 微调点启用

        stickerView.setPointChangeListener(trimPoints);
        stickerView.setExternalTouchListener(trimPoints);
        stickerView.setAllowSinglePointerMove(true);

        stickerView.setCanTouchSticker(false);// 微调过程禁止操作贴纸

        refreshStickerView();

        FaceMakeupPresenter ctrl = new FaceMakeupPresenter(this, renderer.getSourceBitmap(), filterClass);
        trimPoints.setCallback(ctrl);
        ctrl.onEnd();
    }

    /**
     * 先对图片执行之前的滤镜，完成后显示对应面板
     *
     * @param filterClass 滤镜
     * @param controller callback
     * @param bar view
     * @param status 美妆状态
     * @param load 是否恢复之前的选中状态
     */
    private void runFilterThenShow(Class<? extends GPUImageFilter> filterClass, final TouchCallback controller, final View bar, final MakeupStatus.Status status, final boolean load) {
        // The panel is shown only after the preview has been updated, so the view and any replayed
        // selection work on the filtered base.
        runFilterAsync(filterClass, new OnDoneCallback() {
            @Override
            public void onDone() {
                showPanel(controller, bar, status, load);
            }
        });
    }

    /// 显示对应的面板
    private void showPanel(TouchCallback controller, View bar, MakeupStatus.Status status, boolean load) {
        // onEnd runs before the view is attached and before any selection replay, and attaching
        // the view unlocks the bottom bar.
        controller.onEnd();
        setBottomPanel(bar);
        restoreSelection(controller, status, load);

    }

    /**
     * 恢复之前保存的选中位置或进度
     *
     * @param load
     */
    private void restoreSelection(TouchCallback controller, MakeupStatus.Status status, boolean load) {
        // Selection is replayed only when load is true, which onItemSelected passes only on a
        // button's first visit.
        if (load) {
            // A -1 at index 0 means nothing was chosen, so no callback fires. Style panels replay
            // through SelectionListener and slider panels through FlagListener; a controller that
            // matches neither is left alone.
            if (controller instanceof SelectionListener && status instanceof MakeupStatus.SelectedPosStatus) {
                // 选中了一个样式
                int[] selectedPos = ((MakeupStatus.SelectedPosStatus) status).getSelectedPos();
                if (selectedPos[0] != -1) {
                    ((SelectionListener) controller).onSelectionChanged(true, selectedPos);
                }
            } else if (controller instanceof FlagListener && status instanceof MakeupStatus.ProgressStatus) {
                // 进度类效果
                int[] progressFlags = ((MakeupStatus.ProgressStatus) status).getProgress();
                if (progressFlags[0] != -1) {
                    ((FlagListener) controller).onFlagsChanged(true, progressFlags);
                }
            }
        }
    }

    /**
     * Only 1 builds a view: a full-size hint added to loadingContainer and faded in over one
     * second. Any other value returns without effect.
     */
    private void showHintMessage(int which) {
        if (which == 1) {
            MessageHintView messageView = new MessageHintView(this);
            messageView.setWhichHintMessage(which);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            loadingContainer.addView(messageView, lp);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(messageView, "alpha", 0.0f, 1.0f);
            alpha.setDuration(1000L);
            alpha.start();
        }
    }
    /**
     * 切换不同效果时调用，清除贴纸的选中状态
     */
    private void refreshStickerView() {
        // Clears every sticker selection through the shared touch controller, then redraws the
        // view.
        MakeupTouchController.getInstance(this).deselectAll();
        stickerView.invalidate();// 立即重绘一次
    }

    /**
     * Replaces the panel container's content (null only clears it) and always unlocks the bottom
     * bar, which ends the lock set in onItemSelected.
     */
    private void setBottomPanel(View bar) {
        makeupContainer.removeAllViews();
        if (bar != null) {
            makeupContainer.addView(bar);
        }
        bottomBar.setBottomBarClickEnabled(true);
    }

    /**
     * Null restores the bar and the panel and clears the trim area. A view hides both with
     * INVISIBLE, which keeps their layout space, and fills the trim area.
     */
    private void setTrimPanel(View level2) {
        bottomBarContainer.setVisibility(View.VISIBLE);
        makeupContainer.setVisibility(View.VISIBLE);
        trimContainer.removeAllViews();
        if (level2 != null) {
            bottomBarContainer.setVisibility(View.INVISIBLE);
            makeupContainer.setVisibility(View.INVISIBLE);
            trimContainer.addView(level2);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout from shifting while trimming.
     */
    private void setTopBarVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setPointEditing(boolean editing) {
        stickerView.setPointEditing(editing);
    }

    /**
     * 在线程中运行滤镜程序
     *
     * @param filterClass 滤镜
     * @param callback    onDone的回调
     */
    private void runFilterAsync(Class filterClass, final OnDoneCallback callback) {
        // Shows loading, then asks the shared filter group for the filters returned for
        // filterClass. A non-empty group is copied and run on sFairBmp in the background, and its
        // output becomes the preview; an empty group uses sFairBmp directly. Either way loading is
        // hidden before the callback runs.
        showLoading();
        GroupFilter groupFilter = MakeupFilterGroup.Holder.get().getFiltersBefore(filterClass);
        if (!groupFilter.isEmpty()) {
            GPUImageFilter filter = groupFilter.copyFilter();
            FilterTask.execute(BmpData.sFairBmp, filter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bmp) {
                    setPreviewBitmap(bmp);
                    hideLoading();
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
        } else {
            setPreviewBitmap(BmpData.sFairBmp);
            hideLoading();
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    /**
     * Puts the sticker on the view. On reload, the first child of the panel container syncs its
     * selection, whether it is a sticker panel or the wig view.
     */
    @Override
    public void onItemChecked(Sticker2 s, boolean isReload) {
        stickerView.setSticker(s);
        if (isReload) {
            View optionContainer = makeupContainer.getChildAt(0);

            Object optView = optionContainer;
            if (optView instanceof SelectStickerView) {
                ((SelectStickerView) optView).restoreSelection();
            } else if (optView instanceof ChangeWigView) {
                ((ChangeWigView) optView).syncWithStatus();
            }
        }
    }

    /// 设置新的滤镜并刷新，滤镜为空时使用一个空滤镜
    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        // A null filter becomes a plain GPUImageFilter. The renderer's filter is replaced only
        // when a different instance arrives; the same instance is only refreshed.
        if (filter == null) {
            filter = new GPUImageFilter();
        }
        Object preFilter = renderer.getFilter();
        GPUImageFilter gpuImageFilter = (GPUImageFilter) preFilter;
        if (gpuImageFilter != filter) {
            renderer.setFilter(filter);
            renderer.refresh();
        } else {
            renderer.refresh();
        }
    }

    /// 直接替换bmp
    public void setPreviewBitmap(Bitmap bmp) {
        // Changes only the renderer's input; in this class the sticker view's bitmap is set by
        // onRenderFinished, onBitmapSaved and the contrast button.
        renderer.setBitmap(bmp);
    }

    /// 设置底图
    @Override
    public void onBitmapSaved(Bitmap bitmap) {
        // Replaces only the sticker view's displayed bitmap; the renderer is left as it was.
        stickerView.setBitmap(bitmap);
    }

    /**
     * Both click kinds end editing the same way through resetEditingState.
     */
    @Override
    public void onFilterViewClicked(GPUImageFilter filter, View sampling) {
        resetEditingState();
    }

    @Override
    public void onFilterViewLongClicked(GPUImageFilter filter, View sampling) {
        resetEditingState();
    }

    /**
     * Shared by the applied and cancelled paths. The sticker view's listeners are cleared,
     * and the normal bars, trim button and top bar come back.
     */
    private void resetEditingState() {
        stickerView.clearTouchListener();
        stickerView.clearExternalTouchListener();
        stickerView.clearPointChangeListener();
        stickerView.setCanTouchSticker(true);
        setTrimPanel(null);

        setTrimButtonVisible(true);
        setTopBarVisible(true);
        setPointEditing(false);// 触摸点禁止
    }

    /**
     * Builds the dialog once, not cancelable by back, and shows it only when it is not already
     * showing and the activity is not finishing, so repeated calls show a single dialog.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            LoadingView layout = new LoadingView(this);
            loadingDialog.setContentView(layout);
            loadingDialog.setCancelable(false);
        }

        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // isDestroyed exists from API 17, so older devices check only isFinishing. Dismissal also
        // drops the dialog and resets sLoadDone; if any condition fails, nothing changes.
        boolean acitivityDestroy = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && isDestroyed();
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()&&!acitivityDestroy) {
            loadingDialog.dismiss();
            sLoadDone = false;
            loadingDialog = null;
        }
    }

    // The editing panels report through FilterEditListener: a load starting (onDismiss) or done
    // (onCancel), the trim button shown or hidden, and a new source bitmap for the renderer.
    @Override
    public void onDismiss() {
        showLoading();
    }

    @Override
    public void onCancel() {
        hideLoading();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        setTrimButtonVisible(isVisible);
    }

    @Override
    public void onBitmapReady(Bitmap resultBitmap) {
        setPreviewBitmap(resultBitmap);
    }

    public void setTrimButtonVisible(boolean show) {
        // Hiding uses INVISIBLE so the button keeps its place, and the visibility is written only
        // when it changes.
        int oldVisibility = trimButton.getVisibility();
        int newVisibility = show ? View.VISIBLE : View.INVISIBLE;
        if (newVisibility != oldVisibility) {
            trimButton.setVisibility(newVisibility);
        }
    }

    /**
     * Opens the animated loading dialog built below.
     */
    @Override
    public void onShow() {
        buildFairLoadingDialog();
    }

    /**
     * A full-screen dialog pinned to the top left whose height is 4/3 of the screen width: a 1080
     * px wide screen gives 1440 px.
     */
    private void buildFairLoadingDialog() {
        final Dialog fairLoadingDialog = new Dialog(this, R.style.CustomDialog);
        fairLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window dialogWindow = fairLoadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);

        lp.width = ScreenInfoUtil.getScreenWidth(this);// 宽度
        lp.height = (int) (lp.width * 4f / 3f);// 高度
        dialogWindow.setAttributes(lp);

        OneKeyFairLoadingView loadingView = new OneKeyFairLoadingView(this, fairLoadingDialog);
        loadingView.setOnAutoFairAnimListener(new OneKeyFairLoadingView.AutoFairAnimListener() {
            @Override
            public void onFinished() {
                // While the new-hairstyle flag still shows, the bar scrolls to the wig button and
                // returns to item 0 after 1500 ms.
                if (hairstyleNewFlag.getVisibility() == View.VISIBLE) {
                    int position = bottomBar.indexOfView(findViewById(R.id.btn_change_wig));
                    bottomBar.scrollToItem(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomBar.scrollToItem(0);
                        }
                    }, 1500);// 定位到假发后归位

                }

                // 满足条件时弹出新用户特权提示
                if (FirebaseUtil.shouldShowAD("new_prettymakeup_pop_newuser_privilege")
                        && VideoADUnclockUtil.getUnclockUtil(MakeUpActivity.this).isAdLoaded()
                        && HintViews.shouldShowOnce(MakeUpActivity.this, "show_new_user_privilege_dialog")) {
                    // The dialog needs the remote flag, a loaded unlock ad and a first-time check.
                    // Because && short-circuits, the show-once check is consulted only when the
                    // first two pass.
                    NewUserRightsDialog2 newUserDialog = new NewUserRightsDialog2(MakeUpActivity.this);
                    newUserDialog.setListener(new NewUserRightsDialog2.RightsListener() {
                        @Override
                        public void onGoToStore() {
                            // Going to the store selects and scrolls to the wig item, then opens
                            // its panel as a first visit with the store popped.
                            int position = bottomBar.indexOfView(findViewById(R.id.btn_change_wig));
                            bottomBar.setItemSelected(position);
                            bottomBar.scrollToItem(position);
                            // 展示假发商店
                            showWigPanelWithOptions(true, true);
                        }
                    });
                    newUserDialog.show();
                }
            }
        });

        fairLoadingDialog.setContentView(loadingView);
        fairLoadingDialog.setCancelable(false);
        if (!fairLoadingDialog.isShowing() && !isFinishing()) {
            fairLoadingDialog.show();
        }
    }


    /**
     * 弹出解锁框
     * @param view
     * @param layerItem
     */
    @Override
    public void onPanelAttached(ViewGroup view, LayerItem layerItem) {
        // The unlock dialog opens first, then both result callbacks are set again; on success
        // either one hides the wig store when the wig view is the current panel.
        if (isFinishing()) {
            return;
        }
        makeupController.showVipDialog(layerItem, view);


        makeupController.setHairstyleCallback(new PurchaseDialogHelper.HairstylePurchaseCallback() {
            @Override
            public void onHairstyleResult(boolean hairstylePurchase) {
                if (hairstylePurchase) {
                    //隐藏假发商店
                    View matiral = makeupContainer.getChildAt(0);
                    if (matiral instanceof ChangeWigView) {
                        ((ChangeWigView) matiral).hideWigStore();
                    }
                }
            }
        });

        makeupController.setUnlockCallback(new PurchaseDialogHelper.UnlockResultCallback() {
            @Override
            public void onUnlockResult(boolean unlockEnable) {
                if (unlockEnable) {
                    //隐藏假发商店
                    View matiral = makeupContainer.getChildAt(0);
                    if (matiral instanceof ChangeWigView) {
                        ((ChangeWigView) matiral).hideWigStore();
                    }
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Only the loading dialog and the unlock helper are handled here; ads, the renderer and
        // the static data are released by releaseResources when the screen navigates away.
        hideLoading();
        if (unlockUtil != null) {
            unlockUtil.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * Disposes each ad object that was created, releases the renderer and the purchase helper,
     * then clears the static state: the instance, filter group, face holder, touch controller,
     * cached bitmaps, makeup status and brow data.
     */
    public void releaseResources() {
        if (backAd != null) {
            backAd.dispose();
        }
        if (downloadAd != null) {
            downloadAd.dispose();
        }

        if (hairstyleDownloadAd != null) {
            hairstyleDownloadAd.dispose();
        }
        if (backSaveInterstitial != null) {
            backSaveInterstitial.dispose();
        }
        if (downloadInterstitial != null) {
            downloadInterstitial.dispose();
        }
        if (hairstyleInterstitial != null) {
            hairstyleInterstitial.dispose();
        }
        if (renderer != null) {
            renderer.release();
        }



        if (null != makeupController) {
            makeupController.release();
        }
        sInstance = null;
        MakeupFilterGroup.Holder.reset();
        FaceDataHolder.reset();
        MakeupTouchController.releaseInstance();
        BmpData.recycleAllCacheBmp();
        MakeupStatus.resetMakeUpStatus();//重置美妆数据
        BrowOriData.clearDataAll();
    }

    /**
     * 无脸弹窗
     */
    private void showNoFaceDialog() {
        // Not cancelable. Confirm leaves the screen (to the camera only for an uncached camera
        // photo). Add-face closes the dialog and loading, shows the marking layer, tips and bottom
        // bar, and hides the top bar and contrast button until marking is confirmed.
        if (isFinishing()) {
            return;
        }
        final Dialog noFaceDialog2 = new Dialog(this, R.style.CustomHintDialog);
        noFaceDialog2.setContentView(R.layout.dialog_no_face);
        noFaceDialog2.setCancelable(false);
        noFaceDialog2.show();
        noFaceDialog2.findViewById(R.id.btn_no_face_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromCameraPreview && !usedCameraCache) {
                    goToStickerCamera();// 来自拍摄界面
                } else {
                    goToPhotoSelector();
                }
            }
        });


        noFaceDialog2.findViewById(R.id.btn_no_face_addface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noFaceDialog2.dismiss();
                hideLoading();
                touchPointTips.setVisibility(View.VISIBLE);
                touchPointContainer.setVisibility(View.VISIBLE);
                touchBottomContainer.setVisibility(View.VISIBLE);

                topBar.setVisibility(View.GONE);// 隐藏顶部栏
                contrastButton.setVisibility(View.GONE);


            }
        });
    }

    /**
     * Shown when onCreate finds no bitmap; its only button leaves by the same camera-or-selector
     * rule.
     */
    private void showNoBitmapDialog() {
        if (isFinishing()) {
            return;
        }
        final Dialog noBitmapDialog = new Dialog(this, R.style.CustomHintDialog);
        noBitmapDialog.setContentView(R.layout.dialog_no_bitmap);
        noBitmapDialog.setCancelable(false);
        noBitmapDialog.show();
        noBitmapDialog.findViewById(R.id.btn_no_bitmap_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromCameraPreview && !usedCameraCache) {
                    goToStickerCamera();
                } else {
                    goToPhotoSelector();
                }
            }
        });
    }

    /**
     * 根据手动标定的双眼和嘴巴位置，把模板人脸点变换到图片上
     */
    private float[] remapFacePoints(double[] points, PointF leftEye, PointF rightEye, PointF mouth) {
        // Works in pixels with y scaled by ratio = width / 1223 * 1351 / height, then converts
        // back to fractions. The target t lies halfway between the eyes' midpoint and the mouth:
        // eyes at (0.4, 0.45) and (0.6, 0.45) with the mouth at (0.5, 0.75) give a midpoint of
        // (0.5, 0.45), t = (0.5, 0.6), d1 = 0 and d2 = 0.3.
        float[] newFacePoints = new float[points.length];
        PointF u = new PointF(0.5194996f, 0.62777984f);
        float width = BmpData.sSrcBmp.getWidth();
        float height = BmpData.sSrcBmp.getHeight();
        float ratio = width / 1223f * 1351f / height;
        float sx = (leftEye.x + rightEye.x) / 2f;
        float sy = (leftEye.y + rightEye.y) / 2f;
        float tx = (mouth.x + sx) / 2f;
        float ty = (mouth.y + sy) / 2f;
        PointF t = new PointF(tx, ty);

        // s divides the marked midpoint-to-mouth length in pixels by a fixed length built from
        // constants, width and ratio-scaled height. r is the angle of a fixed constant vector
        // minus the angle of the marked vector, so the template turns to follow the marked face.
        float d1 = mouth.x - sx;
        float d2 = mouth.y - sy;
        float s = (float) (Math.sqrt(d1 * d1 * width * width + d2 * d2 * height * height)
                / Math.sqrt(4.1566338e-05f * width * width + 0.0850362f * ratio * ratio * height * height));

        float r = (float) (Math.atan2(0.29160967f * ratio * height, 0.006447196f * width)
                - Math.atan2(d2 * height, d1 * width));

        // Each template point is scaled to pixels, rotated and scaled around the reference point
        // u, then shifted so u lands on t; dividing by width and height gives fractions again. u
        // itself comes out exactly at t.
        for (int i = 0; i < points.length / 2; i++) {
            PointF p = new PointF((float) points[2 * i] * width,
                    (float) points[2 * i + 1] * ratio * height);
            PointF up = new PointF(u.x * width, u.y * ratio * height);
            PointF cp = rotateScalePoint(p, up, r, s);

            // 移动到人脸
            cp.x = cp.x + t.x * width - u.x * width;
            cp.y = cp.y + t.y * height - u.y * ratio * height;

            newFacePoints[2 * i] = cp.x / width;
            newFacePoints[2 * i + 1] = cp.y / height;

        }

        return newFacePoints;
    }

    /// 绕dp旋转-r并按s缩放
    private PointF rotateScalePoint(PointF sp, PointF dp, float r, float s) {
        // Turns the offset from dp into length and angle, subtracts r from the angle, multiplies
        // the length by s and adds dp back: sp (3, 4), dp (0, 0), r = 0 and s = 2 give (6, 8).
        PointF dst = new PointF();
        float dx = sp.x - dp.x;
        float dy = sp.y - dp.y;

        float dis = (float) Math.sqrt(dx * dx + dy * dy);
        float angle = (float) Math.atan2(dy, dx);
        angle -= r;


        dx = (float) (dis * Math.cos(angle));
        dst.x = dx * s + dp.x;
        dy = (float) (dis * Math.sin(angle));
        dst.y = dy * s + dp.y;

        return dst;
    }

    /**
     * Cancel only closes. Confirm logs exit analytics when nothing was saved, then leaves by the
     * camera-or-selector rule; when the back/save interstitial is loaded it is shown after
     * navigation has started.
     */
    private void showBackDialog() {
        if (isFinishing()) {
            return;
        }
        final Dialog backDialog = new Dialog(this, R.style.CustomHintDialog);
        backDialog.setContentView(R.layout.dialog_back);
        backDialog.setCancelable(false);
        backDialog.show();
        backDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDialog.dismiss();
            }
        });
        backDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!saveSucceeded) {
                    MakeupAnalytics.trackExitShareItemClick(getApplicationContext(), "makeup_exit");
                    MakeupAnalytics.recordSavePath(getApplicationContext(), "exit", true);
                }
                backDialog.dismiss();
                if (backSaveInterstitial != null && backSaveInterstitial.isLoaded()) {
                    if (fromCameraPreview && !usedCameraCache) {
                        goToStickerCamera();
                    } else {
                        goToPhotoSelector();
                    }
                    backSaveInterstitial.showAd();
                } else {
                    if (fromCameraPreview && !usedCameraCache) {
                        goToStickerCamera();
                    } else {
                        goToPhotoSelector();
                    }
                }
            }
        });
    }

    /**
     * CLEAR_TOP reuses a camera activity already in the task and closes those above it. Resources
     * are released after finish(), so static data is cleared as this screen leaves.
     */
    private void goToStickerCamera() {
        Intent intent = new Intent(this, StickerCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseResources();
    }

    /**
     * Same exit sequence as goToStickerCamera, but aimed at the photo selector with no transition
     * animation.
     */
    private void goToPhotoSelector() {
        Intent intent = new Intent(this, SgSinglePhotoSelectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
        releaseResources();
    }

    /**
     * Back is always consumed. It is ignored while the interstitial's loading view shows, closes
     * an open wig store first, and otherwise shows the native back ad or the confirm dialog. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backSaveInterstitial != null && backSaveInterstitial.isLoadingShowing()) {
                return true;
            }
            // 关闭假发商店
            View makeupView = makeupContainer.getChildAt(0);
            if (makeupView instanceof ChangeWigView) {
                ChangeWigView wigView = (ChangeWigView) makeupView;
                if (wigView.isWigStoreShowing()) {
                    wigView.closeWigStore();
                    return true;
                }
            }
            boolean bNativeLoaded = backAd != null && backAd.ismBackNativeLoaded();
            if (bNativeLoaded) {
                backAd.show();
            } else {
                showBackDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /// 开始渲染
    @Override
    public void markRenderPending() {
        // The static render flag is cleared when a render starts and set again when its bitmap
        // arrives.
        RenderStatus.isFinishGPURender = false;
    }

    /// 渲染完成之后刷新
    @Override
    public void onRenderFinished(Bitmap bmp) {
        // The rendered bitmap becomes the sticker view's image, and any loading dialog is hidden.
        RenderStatus.isFinishGPURender = true;
        stickerView.setBitmap(bmp);
        hideLoading();
    }

    /**
     * Session tracking and the unlock helper follow the activity's pause and resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (unlockUtil != null) {
            unlockUtil.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(MakeUpActivity.this);
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "onresume");
        // Re-enables save after the share screen or any other pause, undoing the lock set in
        // onClick.
        findViewById(R.id.btn_save).setEnabled(true);
        if (unlockUtil != null) {
            unlockUtil.onResume();
        }
    }

    /**
     * 后退原生广告
     */
    private void initBackAd() {
        // The back ad's positive button logs exit analytics only when nothing was saved, then
        // leaves by the same destination rule as the other exits; handleBackPressed and onKeyDown
        // show it once it reports loaded.
        backAd = new viewBackAdNative(this, loadingContainer);
        backAd.setOnBackAdNativeItemListener(new viewBackAdNative.onBackAdNativeItemListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onPositiveClicked() {
                if (!saveSucceeded) {
                    MakeupAnalytics.trackExitShareItemClick(getApplicationContext(), "makeup_exit");
                    MakeupAnalytics.recordSavePath(getApplicationContext(), "exit", true);
                }
                if (fromCameraPreview) {
                    if (usedCameraCache) {
                        goToPhotoSelector();
                    } else {
                        goToStickerCamera();
                    }
                } else {
                    goToPhotoSelector();
                }
            }

            @Override
            public void onBackClicked() {

            }
        });
        backAd.loadNativeAd();
    }

    /**
     * 保存原生广告
     */
    private void initSaveAd() {
        // Linked to the back ad when one exists; whether it has loaded decides the save path in
        // startSave.
        saveAd = new viewSaveAdNative(this, loadingContainer);
        if (backAd != null) {
            saveAd.setViewBackAdNative(backAd);
        }
        saveAd.setOnSaveAdNativeItemListener(new viewSaveAdNative.onSaveAdNativeItemListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onBackClicked() {

            }
        });
    }

    private void initDownloadAd() {
        // Native slot-0 ad, loaded at once; onDownloadProgress shows it on a download's first
        // report.
        downloadAd = new viewDownloadAdNative(this, loadingContainer,0);
        downloadAd.loadNativeAd();
    }

    /**
     * Progress 0 marks a download's start. A loaded native ad is shown and, when closed, replays
     * the item click for the same position; otherwise the slot-0 interstitial is shown if it is
     * loaded and the slot check allows it. Every report, 0 included, is also passed to the native
     * ad if it exists.
     */
    private void onDownloadProgress(final int position, final int process, final StyleListAdapter.OnStyleClickListener listener) {
        if (process == 0) {
            boolean bNativeLoaded = downloadAd != null && downloadAd.isToLoad();
            if (bNativeLoaded) {
                downloadAd.show(position, listener,new viewDownloadAdNative.onSaveprogressCallBack()
                {
                    @Override
                    public void onBackClicked()
                    {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                    @Override
                    public void onSaving(int progress)
                    {
                    }
                });
            } else if (downloadInterstitial != null && downloadInterstitial.isLoaded()
                    && viewDownloadAdNative.getAndsetIsShowDownloadAd(this, 0)) {
                downloadInterstitial.showAd();
            }
        }

        if (downloadAd != null) {
            downloadAd.setProgressReal(position, process, listener);
        }
    }

    /**
     * Gated by ishairstyle instead of progress 0; otherwise it is the slot-1 twin of
     * onDownloadProgress. The wig store passes a null listener, so closing the native ad replays
     * nothing.
     */
    private void onHairstyleDownloadProgress(boolean ishairstyle, final int position, int process, final StyleListAdapter.OnStyleClickListener listener) {
        if (ishairstyle) {
            boolean bNativeLoaded = hairstyleDownloadAd != null && hairstyleDownloadAd.isToLoad();
            if (bNativeLoaded) {
                hairstyleDownloadAd.show(position, listener,new viewDownloadAdNative.onSaveprogressCallBack()
                {
                    @Override
                    public void onBackClicked()
                    {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                    @Override
                    public void onSaving(int progress)
                    {
                    }
                });
            } else if (hairstyleInterstitial != null && hairstyleInterstitial.isLoaded()
                    && viewDownloadAdNative.getAndsetIsShowDownloadAd(this, 1)) {
                hairstyleInterstitial.showAd();
            }
        }

        if (hairstyleDownloadAd != null) {
            hairstyleDownloadAd.setProgressReal(position, process, listener);
        }
    }
    /**
     * Request 0 with result 1 is the share screen returning and reloads ads. Every other result
     * goes to the purchase helper, and only results it does not accept reach the default handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 1) {
            // 从分享页返回后重新加载广告
            loadAds();
        } else {
            if (makeupController != null) {
                boolean acceptResult = makeupController.handleActivityResult(requestCode, resultCode, data);
                if (!acceptResult) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Opening the wig panel clears the new flag. needShow2 pops the store automatically, and the
     * hairstyle ad loads only when the store is created. GPUImageBrightnessFilter sets the chain
     * position, smear trimming covers the hair area, and stickers stay touchable.
     */
    private void showWigPanelWithOptions(boolean switchIn, boolean needShow2) {
        if (hairstyleNewFlag.getVisibility() == View.VISIBLE) {
            hairstyleNewFlag.setVisibility(View.GONE);
        }

        final ChangeWigView contentView = new ChangeWigView(this, this, loadingContainer);
        // 是否自动弹出假发商店
        contentView.setAutoPopWigStore(needShow2);

        contentView.setOnClickWigStoreDownloadADProgressListener(new WigStoreAdapter.WigDownloadListener() {
            @Override
            public void onDownloadResult(boolean ishairstyle,final int position, final int process) {
                onHairstyleDownloadProgress(ishairstyle,position, process, null);
            }
        });

        contentView.setCreateWigStoreListener(new ChangeWigView.OnCreateWigStoreListener() {
            @Override
            public void onCreate() {
                loadHairstyleAd();
            }
        });


        WigMakeupPresenter controller = new WigMakeupPresenter(this, this);
        contentView.setWigController(controller);
        runFilterThenShow(GPUImageBrightnessFilter.class, controller, contentView, new MakeupStatus.WigStatus(), switchIn);
        bindFaceTrim(controller, TrimPointView.TrimLocation.HAIR);

        // 假发可触摸贴纸
        stickerView.setCanTouchSticker(true);
    }

    /**
     * Single-method callback that runFilterAsync calls once the preview is ready and loading is
     * hidden.
     */
    private interface OnDoneCallback {
        void onDone();
    }
}
