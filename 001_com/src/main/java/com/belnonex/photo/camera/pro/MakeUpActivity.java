/*
 * Runs the makeup editing screen. onCreate picks a source photo from the camera bitmap, the disk
 * cache or the intent URI, scales it with a limit of 1080, and stores it in the shared BmpData
 * statics. It then detects faces, or lets the user place eye and mouth markers that are fitted
 * onto referenceFacePoints, and preprocesses the face, hair and acne-mark bitmaps. The bottom bar
 * opens one panel at a time, each pairing a view with a presenter. Filter panels first render
 * every earlier filter of the makeup group onto BmpData.sFairBmp and feed the result to a
 * GPUImage, whose output is shown in beautyView. Save, back and download flows are wrapped in
 * native or interstitial ads chosen from remote config, and both navigation exits call releaseAds,
 * which also resets the shared face, status, sticker and bitmap statics.
 */
package com.belnonex.photo.camera.pro;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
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

import meltavik.best.libfacestickercamera.util.BitmapIoCache;

import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.p079c.FaceDetector;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.obvivex.libbeautycommon.listener.OnPostResultBmpListener;
import com.obvivex.libbeautycommon.listener.action.ActionAdjust;
import com.obvivex.libbeautycommon.listener.action.ActionSelect;
import com.obvivex.libbeautycommon.store.bean.PurchaseInfo;
import com.obvivex.libbeautycommon.p087g.BasePresenter;
import com.obvivex.libbeautycommon.p087g.SmearBeautyPresenter;
import com.obvivex.libbeautycommon.p089i.Sticker;
import com.obvivex.libbeautycommon.p090j.AsyncSaveToSdImplNew;
import com.obvivex.libbeautycommon.p090j.PrebmpUtil;
import com.obvivex.libbeautycommon.p090j.ResizeImageUtil;
import com.obvivex.libbeautycommon.p090j.SaveToSDNew;
import com.obvivex.libbeautycommon.render.AsyncGPUFilterParallel;
import com.obvivex.libbeautycommon.render.gpu.GPUImage;
import com.obvivex.libbeautycommon.view.AbsBottomBarView;
import com.obvivex.libbeautycommon.view.BeautyPointView;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libbeautycommon.view.OneKeyFairLoadingView;
import com.obvivex.libmakeup.b.GPUImageBlushFilter;
import com.obvivex.libmakeup.b.GPUImageChangeBrowFilter;
import com.obvivex.libmakeup.b.GPUImageChangeHairColorFilter;
import com.obvivex.libmakeup.b.GPUImageDeGlossFilter;
import com.obvivex.libmakeup.b.GPUImageEyeContactFilter;
import com.obvivex.libmakeup.b.GPUImageEyeLashFilter;
import com.obvivex.libmakeup.b.GPUImageEyeLidFilter;
import com.obvivex.libmakeup.b.GPUImageEyeLineFilter;
import com.obvivex.libmakeup.b.GPUImageEyeShadowFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.b.GPUImageNoseShadowFilter;
import com.obvivex.libmakeup.b.GPUImageRemovePouchFilter;
import com.obvivex.libmakeup.b.GPUImageSmearFoundationFilter;
import com.obvivex.libmakeup.b.GPUImageSmearLipstickFilter;
import com.obvivex.libmakeup.b.GPUImageStereoFaceFilter;
import com.obvivex.libmakeup.b.GPUImageWhiteToothFilter;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p095a.WigStoreDownloadListAdapter;
import com.obvivex.libmakeup.p097c.ChangeBlushPresenter;
import com.obvivex.libmakeup.p097c.ChangeBrowPresenter;
import com.obvivex.libmakeup.p097c.ChangeEyeContactPresenter;
import com.obvivex.libmakeup.p097c.ChangeEyeLashPresenter;
import com.obvivex.libmakeup.p097c.ChangeEyeLidPresenter;
import com.obvivex.libmakeup.p097c.ChangeEyeLinePresenter;
import com.obvivex.libmakeup.p097c.ChangeEyeShadowPresenter;
import com.obvivex.libmakeup.p097c.ChangeHairColorPresenter;
import com.obvivex.libmakeup.p097c.ChangeNoseShadowPresenter;
import com.obvivex.libmakeup.p097c.ChangeRemovePouchPresenter;
import com.obvivex.libmakeup.p097c.ChangeThemePresenter;
import com.obvivex.libmakeup.p097c.ChangeWhiteToothPresenter;
import com.obvivex.libmakeup.p097c.ChangeWigPresenter;
import com.obvivex.libmakeup.p097c.DeGlossPresenter;
import com.obvivex.libmakeup.p097c.EarringPresenter;
import com.obvivex.libmakeup.p097c.EyewearPresenter;
import com.obvivex.libmakeup.p097c.HatPresenter;
import com.obvivex.libmakeup.p097c.NecklacePresenter;
import com.obvivex.libmakeup.p097c.OneKeyFairPresenter;
import com.obvivex.libmakeup.p097c.SmearFoundationPresenter;
import com.obvivex.libmakeup.p097c.SmearLipstickPresenter;
import com.obvivex.libmakeup.p097c.StereoFacePresenter;
import com.obvivex.libmakeup.p097c.TrimPointPresenter;
import com.obvivex.libmakeup.p098d.EarringThumbRes;
import com.obvivex.libmakeup.p098d.EyewearThumbRes;
import com.obvivex.libmakeup.p098d.HatThumbRes;
import com.obvivex.libmakeup.p098d.NecklaceThumbRes;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.obvivex.libmakeup.p100f.HintUtil;
import com.obvivex.libmakeup.p100f.PicMathUtil;
import com.obvivex.libmakeup.p100f.PointEventUtil;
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
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.p148ad.AdMobInterstitial;
import com.belnonex.photo.camera.pro.p148ad.FirebaseUtil;
import com.belnonex.photo.camera.pro.p148ad.SysConfig;
import com.belnonex.photo.camera.pro.p148ad.VideoADUnclockUtil;
import com.belnonex.photo.camera.pro.ad.viewBackAdNative;
import com.belnonex.photo.camera.pro.ad.viewDownloadAdNative;
import com.belnonex.photo.camera.pro.ad.viewSaveAdNative;
import com.belnonex.photo.camera.pro.dialog.NewUserRightsDialog;
import com.belnonex.photo.camera.pro.p154b.PurchaseAgent;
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
 * Single host for every callback in the editor. Clicks, GPU render start and finish, bottom-bar
 * selection, the BeautyView calls made by the presenters, and the drag callbacks of the manual
 * markers all land here. Most state is shared through public fields and BmpData statics rather
 * than passed along.
 */
public class MakeUpActivity extends AppCompatActivity implements View.OnClickListener, GPUImage.GpuRenderListener, AbsBottomBarView.BottomBarListener, BeautyView, TouchPointView.TouchEventListener {

    /**
     * Created only on the native branch of loadBackSaveAd2. When it is non-null and reports a
     * loaded ad, both the back button and the back key show it instead of the exit dialog.
     */
    private viewBackAdNative backAdNative;//返回原生广告
    /**
     * Its loaded state decides which of the two save paths saveImage takes. Because the field is
     * public, other classes may reach it through the instance field.
     */
    public viewSaveAdNative saveAdNative;
    /**
     * Native ad for download slot 0, created only by initDownloadAd2. onDownloadProgress checks it
     * before falling back to mainDownloadInterstitialAd.
     */
    private viewDownloadAdNative downloadAdNative;
    /**
     * Native ad for download slot 1, the hairstyle store. A new object is built on every
     * loadHairstyleDownloadAd call, so each wig store creation replaces the previous one.
     */
    private viewDownloadAdNative hairstyleDownloadAdNative;

    /**
     * Shared with PurchaseAgent in onCreate. The lifecycle callbacks below forward pause, resume
     * and destroy to it.
     */
    private VideoADUnclockUtil videoAdUnlockUtil;

    /**
     * Static handle set at the very end of onCreate and cleared in releaseAds. It stays unset when
     * onCreate returns early because no bitmap was found.
     */
    public static MakeUpActivity instance;

    /***
     * 为悬浮的点添加事件
     */
    public View touchPointBottomRoot, touchPointTips2;
    /**
     * Manual face-marking overlay, inflated in initViews2. It stays hidden until the no-face
     * dialog's add-face button shows it.
     */
    public ViewGroup touchPointContainer2;
    public TouchPointView rightEyePoint2, leftEyePoint2, mouthPoint2;
    public ImageView contrastButton2;
    /**
     * White magnifier panel inside touchPointContainer2. It is visible only while a marker is
     * being dragged, between onTouchDown2 and onTouchUp2.
     */
    private ViewGroup iconRoot;
    private IconImageView iconView;
    private Dialog shareDialog2;

    @Override
    public void onTouchDown2(float x, float y) {
        // The magnifier copies beautyView's current image matrix, so the enlarged picture lines up
        // with what the user sees. setDx centres the icon view horizontally; a 400 px root with a
        // 200 px icon gives an offset of 100.
        iconRoot.setVisibility(View.VISIBLE);
        iconView.setCenter(x, y);
        iconView.setImageMatrix(beautyView.getImageMatrix());
        iconView.setDx(iconRoot.getWidth() / 2f - iconView.getWidth() / 2f);
    }

    @Override
    public void onTouchMove2(float x, float y) {
        // Only the centre follows the finger. The matrix and offset set on touch down are kept for
        // the whole drag.
        iconView.setCenter(x, y);
    }

    @Override
    public void onTouchUp2() {
        iconRoot.setVisibility(View.GONE);
    }

    /**
     * Reset at the start of each save and set in the save callback. The exit paths send their exit
     * analytics only while this is still false.
     */
    public boolean savedToSd = false;//是否已经保存到SD卡

    public boolean fromCameraPreview = false; // 代表从StickerCameraActivity进入
    /**
     * Set only when the camera bitmap had to be read back from disk. Together with
     * fromCameraPreview it picks the exit target: a gallery entry goes to the selector, a camera
     * entry with cached data goes to the selector, and a live camera entry goes back to the
     * sticker camera.
     */
    public boolean fromCameraCache;//代表相机图片是从缓存读取的
    /**
     * Static flag set to true when the posted loading runnable in detectFaces2 runs. hideLoading2
     * sets it back to false, but only when it actually dismisses the dialog.
     */
    public static boolean loadingFinished;
    public FrameLayout loadingContainer;
    public BeautyStickerView beautyView;
    private GPUImage gpuImage;
    public View topBtnContainer;
    public MakeUpBottomBarView bottomBar;
    private View makeupBottomBarContainer;
    public ViewGroup bottomMakeupContainer;
    private ViewGroup bottomTrimContainer;
    private View trimButton;
    public View hairstyleNewFlag;
    /**
     * savedUri, savedPath and savedWidth are filled together in the save callback. shareIfSaved
     * needs all three to be set.
     */
    public Uri savedUri;
    public String savedPath;
    public FacePoints facePoints;
    /**
     * Interstitial fallback for back and save. It is also shown after a save that ran without the
     * native ad, and when the user confirms exit.
     */
    public AdMobInterstitial backInterstitialAd;
    private AdMobInterstitial mainDownloadInterstitialAd;
    private AdMobInterstitial hairstyleDownloadInterstitialAd;
    /**
     * True while the native save ad is on screen. In that case the save callback does not open
     * sharing itself; sharing waits for the ad's back button, which calls shareIfSaved.
     */
    public boolean savingWithAd = false;
    /**
     * Cleared at the start of each save. While it is true, a finished save does not open the share
     * screen.
     */
    public boolean saveCancelled;
    /**
     * Reference face landmarks stored as x,y pairs in 0..1 image fractions, with x even-indexed
     * and y odd-indexed. computeFacePoints rotates, scales and moves these onto the photo from the
     * three hand-placed markers, and returns an array of the same length.
     */
    public double[] referenceFacePoints = new double[]{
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
            0.65548956, 0.47876254,
    };
    /**
     * Created lazily by showLoading2 and set to null after each dismissal, so every later show
     * builds a fresh dialog.
     */
    private Dialog loadingDialog;
    /**
     * A value of 0 means no finished save yet. shareIfSaved requires it to be positive.
     */
    public int savedWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_up);
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "oncreate");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_MakeupMain", null);
        if (getIntent() == null) {
            finish();
        }

        // Source priority: a camera entry uses the in-memory camera bitmap, or the disk copy
        // "camera_ori_img" when that static is gone (and records this in fromCameraCache). A
        // gallery entry still prefers sCameraBmp and decodes the intent URI only when it is null.
        fromCameraPreview = getIntent().getBooleanExtra("isFromCameraPreview", false);
        Bitmap bmp = null;
        if (fromCameraPreview) {
            if (BmpData.sCameraBmp == null) {
                fromCameraCache = true;
                bmp = BitmapIoCache.readBitmap("camera_ori_img");
            } else {
                bmp = BmpData.sCameraBmp;
            }
        } else {
            if (BmpData.sCameraBmp != null) {
                bmp = BmpData.sCameraBmp;
            } else {
                bmp = ResizeImageUtil.decodeFromUri(this, getIntent().getData());
            }
        }
        // A null or recycled bitmap skips scaling. sSrcBmp then keeps whatever it already held,
        // and the null check below decides.
        if (bmp != null && !bmp.isRecycled()) {
            BmpData.sSrcBmp = ResizeImageUtil.scaleToMaxSize(bmp, 1080);
        }
        // Returning here skips view setup, ads, the purchase agent and the instance assignment, so
        // the view fields stay null for this activity.
        if (BmpData.sSrcBmp == null) {
            showNoBitmapDialog();
            return;
        }
        // sFairBmp starts as the same object as the source. The theme panel and
        // prepareFilterSource read sFairBmp as the GPU input.
        BmpData.sFairBmp = BmpData.sSrcBmp;

        // Views must exist before detectFaces2, because the face callbacks use beautyView,
        // loadingContainer and bottomBar.
        initViews2();

        BmpData.sBmpWidth = BmpData.sSrcBmp.getWidth();
        BmpData.sBmpHeight = BmpData.sSrcBmp.getHeight();
        // Face detection starts before ads and billing are set up. The panels only become usable
        // once prepareFaceData enables the bottom bar.
        detectFaces2();
        initAds();

        videoAdUnlockUtil = VideoADUnclockUtil.getUnclockUtil(this);
        // The purchase agent gets the same unlock helper whose lifecycle this activity forwards.
        // Billing starts here, and onActivityResult later routes results to it.
        purchaseAgent = new PurchaseAgent(this, videoAdUnlockUtil);
        purchaseAgent.initBilling();
        instance = this;

    }

    private void initAds() {
        // Both loaders read remote config and application-level ad objects. Any exception is only
        // logged, so a broken ad setup never aborts onCreate. The method runs again when the share
        // screen returns result 1.
        try {
            loadBackSaveAd2();
            loadMainDownloadAd();
        } catch (Exception e) {
            Log.d("MakeUpTest", "loadAd: " + e);
        }
    }

    private void loadMainDownloadAd() {

        // Decision for download slot 0. isReserved forces the interstitial path, while isSupported
        // forces the native path even when the rate check fails. For example, with isReserved true
        // and isSupported false, iShowAd becomes true and isUseNativeAd false, so the interstitial
        // branch runs, still subject to getIsShowDownloadAd.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final String all_rate = remoteConfig.getString("new_prettymakeup_download_all_rate");
        final String sn_rate = remoteConfig.getString("new_prettymakeup_download_native_or_interstitial_rate");
        boolean iShowAd = SysConfig.isADshow(100, all_rate); // 是否显示AD
        boolean isUseNativeAd = SysConfig.isADshow(100, sn_rate); // 是否提前加载原生

        if (PrettyMakeupApplication.isReserved) {
            iShowAd = true;
            isUseNativeAd = false;
        }

        // Leaves without loading anything only when the rate says no ad and the app is not in the
        // supported mode.
        if (!iShowAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        if (isUseNativeAd || PrettyMakeupApplication.isSupported) {
            initDownloadAd2();
        } else {
            // The interstitial is loaded only when the per-slot show check for slot 0 passes.
            // Otherwise mainDownloadInterstitialAd stays null and onDownloadProgress skips it.
            if (!viewDownloadAdNative.getIsShowDownloadAd(this, 0)) {
                return;
            }
            // The interstitial object belongs to the application, not this screen. It is bound to
            // this activity's loading view and tagged with its event location before loading.
            mainDownloadInterstitialAd = PrettyMakeupApplication.getApp(this).downloadAd;
            mainDownloadInterstitialAd.addLoadingView(this);
            mainDownloadInterstitialAd.setInterstitialAdEventLocation("Main_Download");
            mainDownloadInterstitialAd.setRequestAdWhenClosed(true);
            mainDownloadInterstitialAd.loadAd("new_prettymakeup_download_interstitial_rate");
        }

    }

    public void loadHairstyleDownloadAd() {
        // Same decision table as loadMainDownloadAd, but for slot 1 and the application's
        // defaultAd. It is called each time the wig store is created rather than in onCreate.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final String all_rate = remoteConfig.getString("new_prettymakeup_download_hairstyle_all_rate");
        final String sn_rate = remoteConfig.getString(
                "new_prettymakeup_download_hairstyle_native_or_interstitial_rate");

        boolean iShowAd = SysConfig.isADshow(100, all_rate); // 是否显示AD
        boolean isUseNativeAd = SysConfig.isADshow(100, sn_rate); // 是否提前加载原生
        if (PrettyMakeupApplication.isReserved) {
            iShowAd = true;
            isUseNativeAd = false;
        }
        if (!iShowAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        if (isUseNativeAd || PrettyMakeupApplication.isSupported) {
            // Each call builds a new native ad on loadingContainer with slot 1 and marks it to
            // load. onWigDownloadProgress checks that flag with isToLoad.
            hairstyleDownloadAdNative = new viewDownloadAdNative(this, loadingContainer, 1);
            hairstyleDownloadAdNative.setToLoad(true);
            hairstyleDownloadAdNative.loadNativeAd();
        } else {
            if (!viewDownloadAdNative.getIsShowDownloadAd(this, 1)) {
                return;
            }
            hairstyleDownloadInterstitialAd = PrettyMakeupApplication.getApp(this).defaultAd;
            hairstyleDownloadInterstitialAd.addLoadingView(this);
            hairstyleDownloadInterstitialAd.setInterstitialAdEventLocation("Hairstlye_Download");
            hairstyleDownloadInterstitialAd.setRequestAdWhenClosed(true);
            hairstyleDownloadInterstitialAd.loadAd("new_prettymakeup_download_hairstyle_interstitial_rate");
        }

    }

    private void loadBackSaveAd2() {
        // Same rate, isReserved and isSupported rules as the download loaders. On the interstitial
        // branch there is no per-slot show check, and the ad is configured without loading tips
        // and with a transparent cover.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        final String all_rate = remoteConfig.getString("new_prettymakeup_backsave_all_rate");
        final String sn_rate = remoteConfig.getString(
                "new_prettymakeup_backsave_native_or_interstitial_rate");

        boolean iShowAd = SysConfig.isADshow(100, all_rate); // 是否显示AD
        boolean isUseNativeAd = SysConfig.isADshow(100, sn_rate); // 是否提前加载原生

        if (PrettyMakeupApplication.isReserved) {
            iShowAd = true;
            isUseNativeAd = false;
        }

        if (!iShowAd && !PrettyMakeupApplication.isSupported) {
            return;
        }
        if (isUseNativeAd || PrettyMakeupApplication.isSupported) {
            // The back ad must be created before the save ad, because initSaveAd2 links the save
            // ad to backAdNative when it exists.
            initBackAd2();
            initSaveAd2();
        } else {
            backInterstitialAd = PrettyMakeupApplication.getApp(this).backsaveAd;
            backInterstitialAd.addLoadingView(this);
            backInterstitialAd.setInterstitialAdEventLocation("Main_BackSave");
            backInterstitialAd.setShowLoadingTipsView(false);
            backInterstitialAd.setRequestAdWhenClosed(true);
            backInterstitialAd.setShowTransparentCoverView();
            backInterstitialAd.loadAd("new_prettymakeup_backsave_interstitial_rate");
        }
    }

    private void detectFaces2() {
        // Three outcomes: no face shows the no-face dialog, several faces show a chooser overlay,
        // and exactly one face goes straight to preprocessing. In every case the chosen face's
        // points end up in the facePoints field before prepareFaceData runs.
        FaceDetector faceDetector = new FaceDetector();
        faceDetector.detectFaces(getApplicationContext(), BmpData.sSrcBmp, new FaceDetector.FaceCallback() {
            @Override
            public void onFacesDetected(SgFaceInfo[] faces) {
                // A null or empty result leaves the loading dialog up until the no-face dialog's
                // add-face button hides it.
                if (faces == null || faces.length <= 0) {
                    showNoFaceDialog();
                    return;
                }
                final SgFace faceWrap = SgFace.getInstance();
                faceWrap.setFaces(faces);
                if (faces.length > 1) {
                    // Loading is hidden so the chooser can be used. It returns once a face is
                    // picked, and prepareFaceData's pipeline leads to the GPU render that hides it
                    // again.
                    hideLoading2();
                    findViewById(R.id.txt_multiply_face).setVisibility(View.VISIBLE);
                    final MultiplyFaceChoseView choseFaceView = new MultiplyFaceChoseView(MakeUpActivity.this, beautyView.getImageInfo());
                    loadingContainer.addView(choseFaceView);
                    // The chooser fades in from alpha 0 to 1 over 300 ms.
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(choseFaceView, "alpha", 0, 1);
                    animator2.setDuration(300);
                    animator2.start();
                    choseFaceView.setChooseFaceListener(new MultiplyFaceChoseView.OnFaceChosenListener() {
                        @Override
                        public void onFaceChosen(SgFaceInfo seletedFace) {
                            showLoading2();
                            // The picked face becomes SgFace's current face before its points are
                            // read. The overlay and the hint text are removed only after
                            // preprocessing has been started.
                            faceWrap.setCurrentFace(seletedFace);
                            facePoints = faceWrap.getCurrentFace().points;
                            prepareFaceData();
                            loadingContainer.removeView(choseFaceView);
                            findViewById(R.id.txt_multiply_face).setVisibility(View.GONE);
                        }
                    });
                } else {
                    facePoints = faceWrap.getCurrentFace().points;
                    prepareFaceData();
                }

            }
        });

        // Posted to the main looper, so the loading dialog is shown on a later message rather than
        // inside onCreate, and loadingFinished is set at the same time.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadingFinished = true;
                showLoading2();

            }
        });

    }

    public void prepareFaceData() {
        // Runs the preprocessing: onPreview delivers the face region, onResult the hair region and
        // onSaved the acne mark, all into BmpData statics. onFaceReady needs both the face region
        // and the acne mark, so the check sits in both callbacks and passes in whichever arrives
        // second.
        PrebmpUtil.preprocessFace(getApplicationContext(), BmpData.sSrcBmp, facePoints, new OnPostResultBmpListener() {

            @Override
            public void onPreview(Bitmap bitmap) {
                BmpData.sFaceRegionBmp = bitmap;
                if (BmpData.sFaceRegionBmp != null && BmpData.sAcneMarkBmp != null) { // 检查都准备好了 调整loading
                    onFaceReady();
                }
            }

            @Override
            public void onResult(Bitmap bitmap) {
                BmpData.sHairRegionBmp = bitmap;
            }

            @Override
            public void onSaved(Bitmap bitmap) {
                BmpData.sAcneMarkBmp = bitmap;
                if (BmpData.sFaceRegionBmp != null && BmpData.sAcneMarkBmp != null) { // 检查都准备好了 调整loading
                    onFaceReady();
                }
            }
        }).start();
        // The bottom bar is enabled before preprocessing finishes. For that reason the hair-colour
        // button checks sHairRegionBmp itself.
        bottomBar.setBottomBarClickEnabled(true);

        // -1 means the skin level is not computed yet. It is sampled once from four face points on
        // the source bitmap and kept until resetMakeUpStatus clears it in releaseAds.
        if (MakeupStatus.SkinColorLevel == -1 && BmpData.sSrcBmp != null) {
            int sSkinColor = PicMathUtil.sampleGridColorOnSegment(BmpData.sSrcBmp, facePoints.getPoint(6),
                    facePoints.getPoint(80), facePoints.getPoint(26), facePoints.getPoint(81));
            int SkinColorLevel = PicMathUtil.getLuminanceLevel(sSkinColor);
            MakeupStatus.SkinColorLevel = SkinColorLevel;
        }

    }

    /**
     * Wires all views in a fixed order, including the hidden manual-marking overlay and its
     * magnifier. The source bitmap must already be in BmpData.sSrcBmp, because the display and
     * GPUImage are built from it here.
     */
    @SuppressLint({"CutPasteId", "ClickableViewAccessibility"})
    private void initViews2() {
        loadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        beautyView = (BeautyStickerView) findViewById(R.id.beauty_view_group);
        beautyView.setAllowSinglePointerMove(true);
        beautyView.setBitmap(BmpData.sSrcBmp); // 显示原图
        // GPUImage receives the source plus a mutable ARGB_8888 copy, so rendering does not write
        // into the displayed source.
        gpuImage = new GPUImage(BmpData.sSrcBmp, BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_8888, true));
        gpuImage.setRenderListener(this);
        topBtnContainer = findViewById(R.id.top_btn_container);
        bottomMakeupContainer = (ViewGroup) findViewById(R.id.bottom_makeup_view_container);
        bottomTrimContainer = (ViewGroup) findViewById(R.id.bottom_trim_view_container);
        trimButton = findViewById(R.id.btn_trim);
        contrastButton2 = (ImageView) findViewById(R.id.btn_contrast);
        // Compare button: pressing shows the untouched source and hides stickers, and releasing
        // restores the bitmap captured at press time. The analytics event is sent for every touch
        // event, moves included. Returning true keeps the gesture on this button until UP.
        contrastButton2.setOnTouchListener(new View.OnTouchListener() {
            private Bitmap savedB;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MobclickAgent.onEvent(MakeUpActivity.this, "A_MakeupMain_Event", "compare");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        savedB = beautyView.getBitmap();
                        beautyView.setBitmap(BmpData.sSrcBmp);
                        beautyView.setCanShowSticker(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        beautyView.setBitmap(savedB);
                        beautyView.setCanShowSticker(true);
                        break;
                }
                return true;
            }
        });

        makeupBottomBarContainer = findViewById(R.id.makeup_bottombar_container);
        bottomBar = (MakeUpBottomBarView) findViewById(R.id.makeup_bottombar);
        bottomBar.setOnBottomBarListener(this);
        // Item 0 is marked selected but the bar stays disabled until prepareFaceData enables it,
        // so no panel opens before face data exists.
        bottomBar.setItemSelected(0);
        bottomBar.setBottomBarClickEnabled(false);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        hairstyleNewFlag = findViewById(R.id.iv_hairstyle_new_flag);
        // The hairstyle "new" badge is shown while HintUtil reports a first launch for "makeup".
        // openWigPanel hides it again.
        if (HintUtil.checkFirstLaunchHint(this, "makeup")) {
            hairstyleNewFlag.setVisibility(View.VISIBLE);
        }
        final FrameLayout beautyViewRoot = (FrameLayout) findViewById(R.id.beauty_view_group_root);
        LayoutInflater inflater = getLayoutInflater();
        touchPointTips2 = findViewById(R.id.touchPointViewTips);
        // The marker overlay swallows every touch, so the image underneath does not react while
        // markers are shown. It starts hidden.
        touchPointContainer2 = (ViewGroup) inflater.inflate(R.layout.touchpointview, beautyViewRoot, false);
        beautyViewRoot.addView(touchPointContainer2);
        touchPointContainer2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) { // 拦截触摸事件
                return true;
            }
        });
        touchPointContainer2.setVisibility(View.GONE);
        // The magnifier starts with beautyView's bitmap at this point, the source image, and is
        // added on top of the marker container.
        iconRoot = (ViewGroup) inflater.inflate(R.layout.iconroot, null);
        iconRoot.setVisibility(View.GONE);
        iconRoot.setBackgroundColor(0xffffffff);
        iconView = (IconImageView) iconRoot.findViewById(R.id.iconView);
        iconView.setImageBitmap(beautyView.getBitmap());
        touchPointContainer2.addView(iconRoot);
        mouthPoint2 = (TouchPointView) findViewById(R.id.moutnPoint);
        leftEyePoint2 = (TouchPointView) findViewById(R.id.leftEyePoint);
        rightEyePoint2 = (TouchPointView) findViewById(R.id.rightEyePoint);
        mouthPoint2.setTouchPointViewTouchEvent(this);
        leftEyePoint2.setTouchPointViewTouchEvent(this);
        rightEyePoint2.setTouchPointViewTouchEvent(this);
        ViewGroup root = (ViewGroup) findViewById(R.id.bottom_touch_root);
        // The cancel and confirm bar is inflated into bottom_touch_root with its margin set to 0.
        // The root itself is kept as touchPointBottomRoot and hidden until manual marking starts.
        View v = inflater.inflate(R.layout.touchpointbottomview, root, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(v.getLayoutParams());
        params.bottomMargin = 0;
        root.addView(v, params);
        touchPointBottomRoot = root;
        touchPointBottomRoot.setVisibility(View.GONE);

        // Cancelling manual marking leaves the editor, using the same destination rule as the
        // other exits.
        findViewById(R.id.btn_touch_cancel).setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                if (!fromCameraPreview) {
                    goToPhotoSelector();
                } else {
                    if (fromCameraCache) {
                        goToPhotoSelector();
                    } else {
                        goToStickerCamera();
                    }
                }
            }
        });
        // Confirms the hand-placed markers. It restores the normal UI, maps each marker's centre
        // from view space to bitmap pixels with the inverted image matrix, and divides by the
        // bitmap size to get fractions. It then fits the reference face and continues as if one
        // face had been detected.
        findViewById(R.id.btn_touch_confirm).setOnClickListener(new View.OnClickListener() { // 确定
            @Override
            public void onClick(View v) {
                contrastButton2.setVisibility(View.VISIBLE);
                topBtnContainer.setVisibility(View.VISIBLE);
                touchPointTips2.setVisibility(View.GONE);
                touchPointBottomRoot.setVisibility(View.GONE);

                Matrix imgMatrix = beautyView.getImageMatrix();
                Matrix invertedMatrix = new Matrix();
                imgMatrix.invert(invertedMatrix);

                // Marker centre = position + half size. A marker at x=100 with width 40 gives 120.
                // If the image matrix only scales by 0.5, the inverse maps that to 240 px, and on
                // a 960 px wide bitmap the fraction is 0.25.
                float[] leftEyeCenter = new float[]{leftEyePoint2.getX() + leftEyePoint2.getWidth() / 2f,
                        leftEyePoint2.getY() + leftEyePoint2.getHeight() / 2f};
                float[] rightEyeCenter = new float[]{rightEyePoint2.getX() + rightEyePoint2.getWidth() / 2f,
                        rightEyePoint2.getY() + rightEyePoint2.getHeight() / 2f};
                float[] mouthCenter = new float[]{mouthPoint2.getX() + mouthPoint2.getWidth() / 2f,
                        mouthPoint2.getY() + mouthPoint2.getHeight() / 2f};
                invertedMatrix.mapPoints(leftEyeCenter);
                invertedMatrix.mapPoints(rightEyeCenter);
                invertedMatrix.mapPoints(mouthCenter);

                final float[] faceInfo = computeFacePoints(referenceFacePoints, new PointF(leftEyeCenter[0] / BmpData.sSrcBmp.getWidth(),
                        leftEyeCenter[1] / BmpData.sSrcBmp.getHeight()), new PointF(rightEyeCenter[0] / BmpData.sSrcBmp.getWidth(),
                        rightEyeCenter[1] / BmpData.sSrcBmp.getHeight()), new PointF(mouthCenter[0] / BmpData.sSrcBmp.getWidth(),
                        mouthCenter[1] / BmpData.sSrcBmp.getHeight()));

                touchPointContainer2.setVisibility(View.GONE);

                final SgFace faceWrap = SgFace.getInstance();
                // A one-element face array replaces whatever SgFace held, so getCurrentFace
                // returns this synthetic face for the rest of the session.
                SgFaceInfo face = new SgFaceInfo();
                FacePoints f = new FacePoints();
                f.setPoints(faceInfo);
                face.points = f;
                faceWrap.setFaces(new SgFaceInfo[] {face});

                facePoints = faceWrap.getCurrentFace().points;
                prepareFaceData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Save disables its own button to block repeated taps. onResume turns it back on.
        switch (v.getId()) {
            case R.id.btn_back:
                handleBack();
                break;
            case R.id.btn_save:
                findViewById(R.id.btn_save).setEnabled(false);
                saveImage();
                break;
        }
    }

    private void handleBack() {
        // Same choice as the back key: a loaded native back ad takes precedence over the exit
        // dialog.
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "back");
        if (backAdNative != null && backAdNative.ismBackNativeLoaded()) {
            backAdNative.show();
        } else {
            showExitDialog();
        }
    }

    private void saveImage() {
        // Analytics are sent before saving. The flags are reset so a previous save's state cannot
        // trigger sharing.
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "save");
        PointEventUtil.sendSelectedResources(this);
        PointEventUtil.sendExitShareItemClick(this, "makeup_share");
        PointEventUtil.collectSavePath(MakeUpActivity.this, "share", true);
        savedToSd = false;

        // loading_container is disabled until sharing starts or the save fails.
        findViewById(R.id.loading_container).setEnabled(false);
        saveCancelled = false;
        // With a loaded native save ad, the file is saved without the follow-up interstitial and
        // the ad shows progress. Sharing waits for the ad's back button; if the save has not
        // finished by then, shareIfSaved does nothing.
        if (saveAdNative != null && saveAdNative.ismSaveNativeLoaded()) {
            savingWithAd = true;

            saveBitmapToSd(beautyView.getResultBitmap(), false);

            saveAdNative.show(new viewSaveAdNative.onSaveprogressCallBack() {
                @Override
                public void onSaving(int progress) {
                }

                @Override
                public void onBackClicked() {
                    shareIfSaved();
                }
            });
        } else {
            // Without the native ad, a spinner is shown, and the save callback opens sharing
            // itself and then may show the back interstitial.
            savingWithAd = false;
            findViewById(R.id.ly_saveBtloadingview).setVisibility(View.VISIBLE);
            findViewById(R.id.saveBtLoadingview).setVisibility(View.VISIBLE);
            saveBitmapToSd(beautyView.getResultBitmap(), true);
        }

    }

    public void shareIfSaved() {
        // 如果保存完成 确认后分享
        if (savedUri != null && savedPath != null && savedWidth > 0) {
            // savedUri is cleared at the start of every save, so this call is a no-op until the
            // current save has finished.
            openShareActivity(savedUri, savedPath, savedWidth);
            findViewById(R.id.loading_container).setEnabled(true);
        }
    }

    private void saveBitmapToSd(final Bitmap bitmap, final boolean showAd) {// 保存到sd card
        // State is cleared before the async save, so the earlier save's URI cannot be mistaken for
        // this one.
        savedToSd = false;
        savedUri = null;
        // The composited result is written as PNG into DCIM. All three callbacks update this
        // activity's fields.
        SaveToSDNew.saveToSd(getApplicationContext(), bitmap, SaveDIR.DCIM, Bitmap.CompressFormat.PNG,
                new AsyncSaveToSdImplNew.SaveCallback() {
                    @Override
                    public void onSaved(String path, Uri uri) {
                        // The save results are recorded before any UI reacts, so shareIfSaved can
                        // use them later from the ad path.
                        savedToSd = true;
                        savedUri = uri;
                        savedPath = path;
                        savedWidth = bitmap.getWidth();
                        // Sharing opens here only on the non-ad path and only if the save was not
                        // cancelled. On the ad path the user's back click triggers it.
                        if (!savingWithAd && !saveCancelled) {
                            hideSaveLoading();
                            openShareActivity(savedUri, savedPath, savedWidth);
                        }
                        // The interstitial follows only a save that started without the native ad
                        // (showAd true) and only when it has loaded.
                        if (showAd && backInterstitialAd != null && backInterstitialAd.isLoaded()) {
                            backInterstitialAd.showAd();
                        }

                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress reaches the native save ad only on the ad path. The spinner
                        // path shows no progress.
                        if (savingWithAd)
                            saveAdNative.setProgressReal(progress);
                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure the spinner goes away and the container is re-enabled.
                        // savedToSd stays false, so exit analytics still count the photo as
                        // unsaved.
                        hideSaveLoading();
                    }

                    private void hideSaveLoading() {

                        findViewById(R.id.loading_container).setEnabled(true);
                        findViewById(R.id.ly_saveBtloadingview).setVisibility(View.GONE);
                        findViewById(R.id.saveBtLoadingview).setVisibility(View.GONE);
                    }
                });
    }

    public void openShareActivity(Uri savedUri, String savedPath, int width) {
        // The share screen gets the URI as a string, the width and the file path. Request code 0
        // is what onActivityResult matches to re-init ads.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("keyShareBmp", savedUri.toString());
        intent.putExtra("shareBmpWidth", width);
        intent.putExtra("keyShareBmpPath", savedPath); // 传路径
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        if (shareDialog2 != null) {
            shareDialog2.dismiss();
        }
        shareDialog2 = null;
    }

    // GpuRenderListener
    @Override
    public void onGpuRenderStart() {
        // Presenters can read this global flag to tell whether a render is still running.
        // onGpuRenderFinished sets it back to true.
        RenderStatus.isFinishGPURender = false;
    }

    @Override
    public void onGpuRenderFinished(Bitmap bitmap) {
        // Every completed render replaces the displayed bitmap and hides the loading dialog that
        // prepareFilterSource or a presenter showed.
        RenderStatus.isFinishGPURender = true;
        beautyView.setBitmap(bitmap);
        hideLoading2();
    }

    // BeautyView
    @Override
    public void setPreviewBitmap2(Bitmap bitmap) {
        // Lets a presenter show a bitmap directly, bypassing the GPU render.
        beautyView.setBitmap(bitmap);
    }

    @Override
    public void onFilterConfirmed(GPUImageFilter filter, View view) {
        // Confirm and cancel restore the same editor state. The filter and view arguments are not
        // used here.
        resetAfterEdit();
    }

    @Override
    public void onFilterCancelled2(GPUImageFilter filter, View view) {
        resetAfterEdit();
    }

    private void resetAfterEdit() {
        // Leaves trim or point-edit mode. It drops beautyView's gesture, touch and select hooks,
        // allows sticker touch again, removes the trim panel (which brings back the bottom bar),
        // and shows the trim button and top bar again.
        beautyView.clearGesture();
        beautyView.clearTouchListener();
        beautyView.clearSelectListener();
        beautyView.setCanTouchSticker(true);
        setTrimPanel2(null);
        setTrimButtonVisible2(true);
        setTopBarVisible(true);
        setPointMoveMode(false);
    }

    @Override
    public void showLoading2() {
        // The dialog is built lazily as non-cancelable. A call while it is already showing, or
        // while the activity is finishing, shows nothing new.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            loadingDialog.setCancelable(false);
        }

        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading2() {
        boolean isDestroyed;
        // isDestroyed exists from API 17. Older devices treat the activity as not destroyed.
        if (Build.VERSION.SDK_INT >= 17) {
            isDestroyed = isDestroyed();
        } else {
            isDestroyed = false;
        }

        // The dialog is dismissed only when it is showing and the activity is alive. Only then are
        // the dialog and loadingFinished reset, so the next showLoading2 creates a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !isDestroyed) {
            loadingDialog.dismiss();
            loadingFinished = false;
            loadingDialog = null;
        }
    }

    @Override
    public void setTrimButtonVisible2(boolean show) {
        // INVISIBLE rather than GONE keeps the button's layout space. Visibility is only written
        // when it changes.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        if (visibility != trimButton.getVisibility()) {
            trimButton.setVisibility(visibility);
        }
    }

    // 底部菜单栏
    @Override
    public void onBottomBarItemSelected(View c, int position) {
        // Every selection first locks the bar; setBottomPanel2 unlocks it once the new panel is
        // installed. The trim button is hidden and sticker touch is turned off, and some panels
        // turn sticker touch back on.
        bottomBar.setBottomBarClickEnabled(false);
        setTrimButtonVisible2(false);
        refreshStickers();
        MakeupStickerGroup.getInstance(this).clearSelection();
        beautyView.setCanTouchSticker(false);

        int id = c.getId();

        boolean firstShow = false;
        // firstShow is kept in a tag on the tapped view, keyed by its own id. The first tap finds
        // null and yields true, and later taps find false, so restoreSelection re-applies saved
        // choices only on the first opening of each item.
        if (c.getTag(id) == null) {
            firstShow = true;
            c.setTag(id, false);
        }
        if (id == R.id.btn_one_key_fair) {
            trackEvent("magic");
            showOneKeyFair();
        } else if (id == R.id.btn_change_theme) {
            trackEvent("theme");
            showThemePanel2(firstShow);
        } else if (id == R.id.btn_removepouch) {
            trackEvent("eyebag");
            showRemovePouchPanel(firstShow);
        } else if (id == R.id.btn_smear_foundation) {
            trackEvent("foundation");
            showFoundationPanel(firstShow);
        } else if (id == R.id.btn_whitetooth) {
            trackEvent("teeth");
            showWhiteToothPanel(firstShow);
        } else if (id == R.id.btn_hair_color) {
            // The hair region arrives asynchronously from prepareFaceData. Until it exists, the
            // tap only unlocks the bar again, and the trim button stays hidden.
            if (BmpData.sHairRegionBmp != null) {
                trackEvent("hair_color");
                showHairColorPanel(firstShow);
            } else {
                bottomBar.setBottomBarClickEnabled(true);
            }
        } else if (id == R.id.btn_degloss) {
            trackEvent("oilfree");
            showDeGlossPanel2(firstShow);
        } else if (id == R.id.btn_stereo_face) {
            trackEvent("contour");
            showContourPanel(firstShow);
        } else if (id == R.id.btn_smear_lipstick) {
            trackEvent("lipcolor");
            showLipstickPanel(firstShow);
        } else if (id == R.id.btn_brow) {
            trackEvent("eyebrows");
            showBrowPanel2(firstShow);
        } else if (id == R.id.btn_eyeline) {
            trackEvent("eyeliner");
            showEyeLinePanel2(firstShow);
        } else if (id == R.id.btn_eyelid) {
            trackEvent("doubleeyelid");
            showEyeLidPanel2(firstShow);
        } else if (id == R.id.btn_eyelash) {
            trackEvent("eyelashes");
            showEyeLashPanel2(firstShow);
        } else if (id == R.id.btn_eyeshadow) {
            trackEvent("eyeshadow");
            showEyeShadowPanel2(firstShow);
        } else if (id == R.id.btn_noseshadow) {
            trackEvent("noseenhance");
            showNoseShadowPanel2(firstShow);
        } else if (id == R.id.btn_blush) {
            trackEvent("blush");
            showBlushPanel2(firstShow);
        } else if (id == R.id.btn_eyecontact) {
            trackEvent("eyecolor");
            showEyeContactPanel2(firstShow);
        } else if (id == R.id.btn_change_wig) {
            trackEvent("hairstyle");
            showWigPanel(firstShow);
        } else if (id == R.id.btn_eyewear) {
            trackEvent("eyewear");
            showEyewearPanel2(firstShow);
        } else if (id == R.id.btn_hat) {
            trackEvent("hat");
            showHatPanel(firstShow);
        } else if (id == R.id.btn_necklace) {
            trackEvent("necklace");
            showNecklacePanel(firstShow);
        } else if (id == R.id.btn_earring) {
            trackEvent("earring");
            showEarringPanel(firstShow);
        }
    }

    private void trackEvent(String name) {
        // Each panel tap is sent to both the Umeng event and the save-path collector under the
        // same name.
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", name);
        PointEventUtil.collectSavePath(MakeUpActivity.this, name, false);
    }

    private void showDeGlossPanel2(boolean firstShow) { // 去油光
        // Slider-style panel: one status recorder is shared by the progress view and
        // restoreSelection, and the presenter is the view's adjust action. applyFilter shows the
        // panel only after the GPU source is ready.
        MakeupStatus.DeGlossStatus statusRecorder = new MakeupStatus.DeGlossStatus();
        ChangeProgressView view = new ChangeProgressView(this, statusRecorder);
        DeGlossPresenter presenter = new DeGlossPresenter(this, this);
        view.setActionAdjust(presenter);
        applyFilter(GPUImageDeGlossFilter.class, presenter, view, statusRecorder, firstShow);
    }

    private void showBrowPanel2(boolean firstShow) { // 眉毛
        // Brow panel: download progress from the list is routed through onDownloadProgress with
        // this view as the click listener to resume. The presenter also receives the current face
        // points.
        final ChangeBrowView view = new ChangeBrowView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeBrowPresenter presenter = new ChangeBrowPresenter(this, this, facePoints);
        view.setPresenter(presenter);
        applyFilter(GPUImageChangeBrowFilter.class, presenter, view, new MakeupStatus.BrowStatus(), firstShow);
        // Point fine-tuning uses the eye trim location and is tied to the brow filter class.
        bindFilterTrim(TrimPointView.TrimLocation.EYE, GPUImageChangeBrowFilter.class);
    }

    public void onFaceReady() {
        // Called once face preprocessing is ready. It simulates a tap on the theme button, so the
        // theme panel is the first one shown, and its first-show tag is set there.
        OneKeyFairPresenter presenter = new OneKeyFairPresenter(MakeUpActivity.this, MakeUpActivity.this, facePoints);
        presenter.onDestroy();
        onBottomBarItemSelected(findViewById(R.id.btn_change_theme), 0); // 默认显示主题
    }

    private void showOneKeyFair() {
        // One-tap beautify installs its panel directly, without preparing a GPU source and without
        // applying saved selections.
        OneKeyFairView view = new OneKeyFairView(this);
        OneKeyFairPresenter presenter = new OneKeyFairPresenter(this, this, facePoints);
        view.setActionAdjust(presenter);
        presenter.onDestroy();
        setBottomPanel2(view);
    }

    // 主题
    private void showThemePanel2(boolean firstShow) {
        // Theme panel: unlike the filter panels, it feeds sFairBmp to the GPU directly, with no
        // earlier filters applied. Its point trim is bound with a null filter class.
        final ChangeThemeView view = new ChangeThemeView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeThemePresenter presenter = new ChangeThemePresenter(this, this);
        view.setPresenter(presenter);
        setGpuSourceBitmap(BmpData.sFairBmp);
        showPanel(presenter, view, new MakeupStatus.ThemeStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.FACE, null);
    }

    private void showNoseShadowPanel2(boolean firstShow) { // 鼻影
        // Nose-shadow slider panel, built the same way as the other slider panels, with its own
        // status type and filter.
        MakeupStatus.NoseShadowStatus statusRecorder = new MakeupStatus.NoseShadowStatus();
        ChangeProgressView view = new ChangeProgressView(this, statusRecorder);
        ChangeNoseShadowPresenter presenter = new ChangeNoseShadowPresenter(this, this);
        view.setActionAdjust(presenter);
        applyFilter(GPUImageNoseShadowFilter.class, presenter, view, statusRecorder, firstShow);
    }

    private void showBlushPanel2(boolean firstShow) { // 腮红
        // Blush uses a select-style view with a presenter. Point trim uses the face location.
        ChangeBlushView view = new ChangeBlushView(this);
        ChangeBlushPresenter presenter = new ChangeBlushPresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageBlushFilter.class, presenter, view, new MakeupStatus.BlushStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.FACE, GPUImageBlushFilter.class);
    }

    private void showEyeShadowPanel2(boolean firstShow) { // 眼影
        // Eye-shadow panel: download clicks go through onDownloadProgress, and point trim uses the
        // eye location with the eye-shadow filter.
        final ChangeEyeShadowView view = new ChangeEyeShadowView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeEyeShadowPresenter presenter = new ChangeEyeShadowPresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageEyeShadowFilter.class, presenter, view, new MakeupStatus.EyeShadowStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, GPUImageEyeShadowFilter.class);
    }

    private void showRemovePouchPanel(boolean firstShow) { // 眼袋
        // Eye-bag slider panel. No trim button is bound, so the trim button keeps the listener of
        // the last panel that bound one.
        MakeupStatus.RemovePouchStatus statusRecorder = new MakeupStatus.RemovePouchStatus();
        ChangeProgressView view = new ChangeProgressView(this, statusRecorder);
        ChangeRemovePouchPresenter presenter = new ChangeRemovePouchPresenter(this, this);
        view.setActionAdjust(presenter);
        applyFilter(GPUImageRemovePouchFilter.class, presenter, view, statusRecorder, firstShow);
    }

    private void showWhiteToothPanel(boolean firstShow) { // 牙齿
        // Teeth-whitening slider panel, built like the other progress panels.
        MakeupStatus.WhiteToothStatus statusRecorder = new MakeupStatus.WhiteToothStatus();
        ChangeProgressView view = new ChangeProgressView(this, statusRecorder);
        ChangeWhiteToothPresenter presenter = new ChangeWhiteToothPresenter(this, this);
        view.setActionAdjust(presenter);
        applyFilter(GPUImageWhiteToothFilter.class, presenter, view, statusRecorder, firstShow);
    }

    private void showEyeContactPanel2(boolean firstShow) { // 美瞳
        // Eye-colour panel with download progress routing and eye point trim.
        final ChangeEyeContactView view = new ChangeEyeContactView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeEyeContactPresenter presenter = new ChangeEyeContactPresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageEyeContactFilter.class, presenter, view, new MakeupStatus.EyeContactStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, GPUImageEyeContactFilter.class);
    }

    private void showEyeLidPanel2(boolean firstShow) { // 双眼皮
        // Double-eyelid panel with download progress routing and eye point trim.
        final ChangeEyeLidView view = new ChangeEyeLidView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeEyeLidPresenter presenter = new ChangeEyeLidPresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageEyeLidFilter.class, presenter, view, new MakeupStatus.EyeLidStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, GPUImageEyeLidFilter.class);
    }

    private void showEyeLinePanel2(boolean firstShow) { // 眼线
        // Eyeliner panel with download progress routing and eye point trim.
        final ChangeEyeLineView view = new ChangeEyeLineView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeEyeLinePresenter presenter = new ChangeEyeLinePresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageEyeLineFilter.class, presenter, view, new MakeupStatus.EyeLineStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, GPUImageEyeLineFilter.class);
    }

    private void showEyeLashPanel2(boolean firstShow) { // 睫毛
        // Eyelash panel with download progress routing and eye point trim.
        final ChangeEyeLashView view = new ChangeEyeLashView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        ChangeEyeLashPresenter presenter = new ChangeEyeLashPresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageEyeLashFilter.class, presenter, view, new MakeupStatus.EyeLashStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.EYE, GPUImageEyeLashFilter.class);
    }

    private void showWigPanel(boolean firstShow) { // 假发

        // A bottom-bar tap never opens the wig store automatically. Only the new-user dialog
        // passes true.
        openWigPanel(firstShow, false);

    }

    public void openWigPanel(boolean firstShow, boolean showWigStore) {
        // Opening the wig panel from any path clears the new-hairstyle badge.
        if (hairstyleNewFlag.getVisibility() == View.VISIBLE)
            hairstyleNewFlag.setVisibility(View.GONE); // 如果是第一次点开 把new提示关掉

        ChangeWigView view = new ChangeWigView(this, this, loadingContainer);
        view.setAutoPopWigStore(showWigStore);
        // Wig-store download progress goes to onWigDownloadProgress with a null click listener, so
        // closing the native ad resumes nothing.
        view.setOnClickWigStoreDownloadADProgressListener(new WigStoreDownloadListAdapter.DownloadProgressListener() {

            @Override
            public void onDownloadProgress(boolean hairstyle, int progress, int state) {
                onWigDownloadProgress(hairstyle, progress, state, null);

            }
        });
        // Each wig store creation reloads the hairstyle download ad, replacing the previous native
        // ad object.
        view.setCreateWigStoreListener(new ChangeWigView.CreateWigStoreListener() {

            @Override
            public void onCreateWigStore() {
                loadHairstyleDownloadAd();
            }
        });
        final ChangeWigPresenter presenter = new ChangeWigPresenter(this, this);

        view.setPresenter(presenter);
        // The brightness filter class only marks the wig's position in the filter group, so every
        // filter before it is pre-applied to the GPU source.
        applyFilter(GPUImageBrightnessFilter.class, presenter, view, new MakeupStatus.WigStatus(), firstShow);
        // Wig fine-tuning uses the smear trim on the hair area, and showSmearTrim handles the wig
        // presenter specially.
        bindTrimButton(presenter, TrimPointView.TrimLocation.HAIR);
        // Sticker touch, switched off by onBottomBarItemSelected, is allowed again for this panel.
        beautyView.setCanTouchSticker(true);
    }

    private void showFoundationPanel(boolean firstShow) { // 粉底
        // Foundation is smeared, so its trim button opens the smear trim on the face area instead
        // of point trim.
        SmearFoundationView view = new SmearFoundationView(this);
        SmearFoundationPresenter presenter = new SmearFoundationPresenter(this, this);
        view.setPresenter(presenter);
        applyFilter(GPUImageSmearFoundationFilter.class, presenter, view, new MakeupStatus.FoundationStatus(), firstShow);
        bindTrimButton(presenter, TrimPointView.TrimLocation.FACE);
    }

    private void showHairColorPanel(boolean firstShow) { // 染发
        // Hair-colour panel: the first-show hint listener calls showHint(0), and trim is a smear
        // on the hair area.
        final ChangeHairColorView view = new ChangeHairColorView(this);
        view.setOnFirstShowHintListener(new SelectStickerView.OnStickerClearListener() {
            @Override
            public void onStickerCleared() {
                showHint(0);
            }
        });
        ChangeHairColorPresenter presenter = new ChangeHairColorPresenter(this, this);
        view.setActionAdjust(presenter);
        applyFilter(GPUImageChangeHairColorFilter.class, presenter, view, new MakeupStatus.HairColorStatus(), firstShow);
        bindTrimButton(presenter, TrimPointView.TrimLocation.HAIR);
    }

    private void showContourPanel(boolean firstShow) { // 轮廓
        // Contour panel with download progress routing and face point trim.
        final StereoFaceView view = new StereoFaceView(this);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        StereoFacePresenter presenter = new StereoFacePresenter(this, this);
        view.setPresenter(presenter);

        applyFilter(GPUImageStereoFaceFilter.class, presenter, view, new MakeupStatus.StereoFaceStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.FACE, GPUImageStereoFaceFilter.class);
    }

    private void showLipstickPanel(boolean firstShow) { // 口红
        // Lipstick presenter receives the face points. Point trim uses the mouth location.
        SmearLipstickView view = new SmearLipstickView(this);
        SmearLipstickPresenter presenter = new SmearLipstickPresenter(this, this, facePoints);
        view.setPresenter(presenter);
        applyFilter(GPUImageSmearLipstickFilter.class, presenter, view, new MakeupStatus.LipStickStatus(), firstShow);
        bindFilterTrim(TrimPointView.TrimLocation.MOUTH, GPUImageSmearLipstickFilter.class);
    }

    private void showEyewearPanel2(boolean firstShow) { // 眼镜
        // Sticker panels (eyewear, hat, necklace, earring) pass one status object to the view in
        // two roles. They call showPanel directly, since they need no GPU source preparation, and
        // they allow sticker touch again.
        MakeupStatus.EyewearStatus statusRecorder = new MakeupStatus.EyewearStatus();
        EyewearThumbRes thumbRes = new EyewearThumbRes(this);
        final SelectStickerView view = new SelectStickerView(this, thumbRes, thumbRes,
                statusRecorder, statusRecorder);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        EyewearPresenter presenter = new EyewearPresenter(this, this);
        view.setPresenter(presenter);
        showPanel(presenter, view, statusRecorder, firstShow);
        beautyView.setCanTouchSticker(true);
    }

    private void showHatPanel(boolean firstShow) { // 帽子
        // Hat sticker panel, built like the eyewear panel.
        MakeupStatus.HatStatus statusRecorder = new MakeupStatus.HatStatus();
        HatThumbRes thumbRes = new HatThumbRes(this);
        final SelectStickerView view = new SelectStickerView(this, thumbRes, thumbRes,
                statusRecorder, statusRecorder);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        HatPresenter presenter = new HatPresenter(this, this);
        view.setPresenter(presenter);
        showPanel(presenter, view, statusRecorder, firstShow);
        beautyView.setCanTouchSticker(true);
    }

    private void showNecklacePanel(boolean firstShow) { // 项链
        // Necklace sticker panel, built like the eyewear panel.
        MakeupStatus.NecklaceStatus statusRecorder = new MakeupStatus.NecklaceStatus();
        NecklaceThumbRes thumbRes = new NecklaceThumbRes(this);
        final SelectStickerView view = new SelectStickerView(this, thumbRes, thumbRes,
                statusRecorder, statusRecorder);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        NecklacePresenter presenter = new NecklacePresenter(this, this);
        view.setPresenter(presenter);
        showPanel(presenter, view, statusRecorder, firstShow);
        beautyView.setCanTouchSticker(true);
    }

    private void showEarringPanel(boolean firstShow) { // 耳环
        // Earring sticker panel, built like the eyewear panel.
        MakeupStatus.EarringStatus statusRecorder = new MakeupStatus.EarringStatus();
        EarringThumbRes thumbRes = new EarringThumbRes(this);
        final SelectStickerView view = new SelectStickerView(this, thumbRes, thumbRes,
                statusRecorder, statusRecorder);
        view.setOnClickDownloadADProgressListener(new DownloadListAdapter.DownloadProgressListener() {
            @Override
            public void onProgress4(int progress, int state) {
                onDownloadProgress(progress, state, view);
            }
        });
        EarringPresenter presenter = new EarringPresenter(this, this);
        view.setPresenter(presenter);
        showPanel(presenter, view, statusRecorder, firstShow);
        beautyView.setCanTouchSticker(true);
    }

    // 底部菜单栏的面板添加
    private void bindTrimButton(final SmearBeautyPresenter presenter, final TrimPointView.TrimLocation loc) {
        // Replaces the trim button's only click listener, so the most recently bound panel decides
        // what fine-tuning does.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MakeUpActivity.this, "A_MakeupMain_Event", "finetune");
                showSmearTrim(presenter, loc);
            }
        });
    }

    private void bindFilterTrim(final TrimPointView.TrimLocation loc, final Class<? extends GPUImageFilter> filterClz) {
        // Point-trim binding: the click also shows hint 1 before entering point edit for the given
        // location and filter.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MakeUpActivity.this, "A_MakeupMain_Event", "finetune");
                showHint(1);
                showPointTrim(loc, filterClz);
            }
        });
    }

    public void showSmearTrim(SmearBeautyPresenter presenter, TrimPointView.TrimLocation loc) {
        // The wig presenter gets no eraser and no external touch listener. Other smear presenters
        // route beautyView's touches to the trim view. The trim panel then replaces the bottom
        // bars and beautyView is bound to the presenter.
        TrimSmearView view = new TrimSmearView(this, beautyView, loc);
        if (presenter instanceof ChangeWigPresenter) {
            view.setEraserVisible2(false);
            beautyView.setExternalTouchListener((BeautyPointView.ExternalTouchListener) null);
        } else {
            beautyView.setExternalTouchListener(view);
        }
        setTrimPanel2(view);
        setTrimButtonVisible2(false);
        setTopBarVisible(false);
        view.setPresenter(presenter);
        beautyView.bindPresenter(presenter);
        beautyView.setCanTouchSticker(false);
        refreshStickers();
    }

    public void showPointTrim(TrimPointView.TrimLocation loc, Class<? extends GPUImageFilter> filterClz) {
        // Point trim takes over the bottom area, hides the top bar and trim button, and turns on
        // point editing. beautyView's trim and touch callbacks go to the trim view.
        TrimPointView view = new TrimPointView(this, beautyView, loc);
        setTrimPanel2(view);
        setTopBarVisible(false);
        setTrimButtonVisible2(false);
        setPointMoveMode(true);
        beautyView.setTrimListener(view);
        beautyView.setExternalTouchListener(view);
        beautyView.setAllowSinglePointerMove(true);
        beautyView.setCanTouchSticker(false);
        refreshStickers();

        // The presenter receives the GPU's current output and the filter class to adjust.
        TrimPointPresenter presenter = new TrimPointPresenter(this, gpuImage.getGpuOutput(), filterClz);
        view.setPresenter(presenter);
        presenter.onDestroy();
    }

    /**
     * Lets applyFilter delay installing a panel until the GPU source is ready, which may be
     * asynchronous.
     */
    private interface FilterDoneCallback {
        void onFilterDone();
    }

    private void applyFilter(Class<? extends GPUImageFilter> clz, final BasePresenter presenter,
                             final View panelView, final MakeupStatus.Status statusRecorder, final boolean firstShow) {
        prepareFilterSource(clz, new FilterDoneCallback() {
            @Override
            public void onFilterDone() {
                showPanel(presenter, panelView, statusRecorder, firstShow);
            }
        });
    }

    public void showPanel(BasePresenter presenter, View panelView, MakeupStatus.Status statusRecorder, boolean firstShow) {
        // After the presenter call, the panel replaces any previous one, which also unlocks the
        // bottom bar. Saved choices are re-applied only on the first show.
        presenter.onDestroy();
        setBottomPanel2(panelView);
        restoreSelection(presenter, statusRecorder, firstShow);
    }

    private void restoreSelection(BasePresenter presenter, MakeupStatus.Status statusRecorder, boolean firstShow) {
        // A later opening of the same item keeps whatever the new view and presenter start with.
        if (!firstShow) {
            return;
        }
        // The first entry of the saved array is -1 when nothing was chosen. For example, a saved
        // progress of {60} calls applyAdjust(true, {60}), while {-1} applies nothing. Select-type
        // and adjust-type pairs are handled separately and must match the recorder's type.
        if (presenter instanceof ActionSelect && statusRecorder instanceof MakeupStatus.SelectedPosStatus) {
            int[] selectedPos = ((MakeupStatus.SelectedPosStatus) statusRecorder).getSelectedPos();
            if (selectedPos[0] != -1) {
                ((ActionSelect) presenter).applySelect(true, selectedPos);
            }
        } else if (presenter instanceof ActionAdjust && statusRecorder instanceof MakeupStatus.ProgressStatus) {
            int[] progress = ((MakeupStatus.ProgressStatus) statusRecorder).getProgress();
            if (progress[0] != -1) {
                ((ActionAdjust) presenter).applyAdjust(true, progress);
            }

        }
    }

    public void showHint(int whichHint) {
        // Only hint 1 is handled. It adds a full-screen MessageHintView over loadingContainer that
        // fades in over 1000 ms; removing it is left to the hint view.
        if (whichHint == 1) {
            MessageHintView messageHintView = new MessageHintView(this);
            messageHintView.setWhichHintMessage(whichHint);
            loadingContainer.addView(messageHintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(messageHintView, "alpha", 0, 1);
            animator2.setDuration(1000);
            animator2.start();
        }

    }

    private void refreshStickers() {
        // Refreshes the shared sticker group, then invalidates beautyView so the stickers are
        // redrawn.
        MakeupStickerGroup.getInstance(this).refreshView();
        beautyView.invalidate();
    }

    @Override
    public void onStickerSelected(Sticker sticker, boolean mirror) {
        // For a mirrored sticker, the panel in the bottom container resyncs its selection. Only
        // sticker and wig panels are handled.
        beautyView.addSticker(sticker);
        if (mirror) {
            View child = bottomMakeupContainer.getChildAt(0);
            if (child instanceof SelectStickerView) {
                ((SelectStickerView) child).restoreState();
            } else if (child instanceof ChangeWigView) {
                ((ChangeWigView) child).syncSelectionState();
            }
        }
    }

    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        // A null filter becomes a plain GPUImageFilter instance. The filter is set only when it is
        // a different object, and a render is requested in both cases, so repeated calls still
        // refresh the image.
        if (filter == null) {
            filter = new GPUImageFilter();
        }
        if (gpuImage.getFilter() != filter) {
            gpuImage.setFilter(filter);
            gpuImage.requestRender();
        } else {
            gpuImage.requestRender();
        }
    }

    @Override
    public void setGpuSourceBitmap(Bitmap bitmap) {
        // Changes the GPU input image. prepareFilterSource and the theme panel call this with
        // either sFairBmp or the pre-filtered bitmap.
        gpuImage.setImage(bitmap);
    }

    private void setBottomPanel2(View view) {
        // Only one panel lives in the container at a time. Re-enabling the bar here matches the
        // lock in onBottomBarItemSelected.
        bottomMakeupContainer.removeAllViews();
        if (view != null) {
            bottomMakeupContainer.addView(view);
        }
        bottomBar.setBottomBarClickEnabled(true);
    }

    private void setTrimPanel2(View view) {
        // Both bars are shown first, so a null view restores normal mode. A non-null view hides
        // them (INVISIBLE, keeping layout) and becomes the only child of the trim container.
        makeupBottomBarContainer.setVisibility(View.VISIBLE);
        bottomMakeupContainer.setVisibility(View.VISIBLE);
        bottomTrimContainer.removeAllViews();
        if (view != null) {
            makeupBottomBarContainer.setVisibility(View.INVISIBLE);
            bottomMakeupContainer.setVisibility(View.INVISIBLE);
            bottomTrimContainer.addView(view);
        }
    }

    private void setTopBarVisible(boolean visible) {
        // INVISIBLE keeps the top bar's space in the layout while hidden.
        topBtnContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void setPointMoveMode(boolean enable) {
        // Toggles beautyView's point-editing mode. showPointTrim turns it on and resetAfterEdit
        // turns it off.
        beautyView.setPointEditing(enable);
    }

    // 先对原图应用当前滤镜之前的所有滤镜，作为GPU的输入图
    private void prepareFilterSource(Class<? extends GPUImageFilter> clz, final FilterDoneCallback callback) {
        // Loading stays up while the source is prepared. The group returns the filters placed
        // before clz, and their copies run asynchronously on sFairBmp, so the live group instances
        // are not shared with the worker. An empty group uses sFairBmp directly. In both branches,
        // loading is hidden before the callback installs the panel.
        showLoading2();
        GPUImageBeautyFilterGroup filterGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance().getFiltersBefore(clz);
        if (!filterGroup.isEmpty()) {
            Bitmap src = BmpData.sFairBmp;
            AsyncGPUFilterParallel
                    .runAsync(src, filterGroup.copyFilter(), new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap outputBmp) {
                            setGpuSourceBitmap(outputBmp);
                            hideLoading2();
                            if (callback != null) {
                                callback.onFilterDone();
                            }
                        }
                    });

        } else {
            setGpuSourceBitmap(BmpData.sFairBmp);
            hideLoading2();
            if (callback != null) {
                callback.onFilterDone();
            }
        }
    }

    @Override
    public void showOneKeyFairLoading() {
        // Presenters call this to show the one-tap beautify animation dialog.
        showFairLoadingDialog();
    }

    private void showFairLoadingDialog() {
        // Full-screen dialog pinned to the top-left, sized to the screen width and 4:3 of it. A
        // 1080 px wide screen gives a 1080 x 1440 window.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        int screenWidth = ScreenInfoUtil.getScreenWidth(this);
        params.width = screenWidth;
        params.height = (int) (screenWidth * 4 / 3f);
        dialogWindow.setAttributes(params);

        OneKeyFairLoadingView fairLoadingView = new OneKeyFairLoadingView(this, dialog);
        // When the animation ends, the wig item is briefly scrolled into view if the new badge is
        // showing, and the bar scrolls back to item 0 after 1500 ms. The new-user dialog may
        // follow.
        fairLoadingView.setOnAutoFairAnimListener(new OneKeyFairLoadingView.AutoFairAnimListener() {
            @Override
            public void onAutoFairAnim() {
                boolean hintNewHairstyle = hairstyleNewFlag.getVisibility() == View.VISIBLE;
                if (hintNewHairstyle) {
                    int hairItemIndex = bottomBar.indexOfView(findViewById(R.id.btn_change_wig));
                    bottomBar.scrollToItem(hairItemIndex);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomBar.scrollToItem(0);
                        }
                    }, 1500);
                }

                // The first-launch check is evaluated last, so it is reached only when the
                // remote-config switch is on and the unlock video ad has loaded.
                boolean canShowNewUserDialog = FirebaseUtil.shouldShowAD("new_prettymakeup_pop_newuser_privilege")
                        && VideoADUnclockUtil.getUnclockUtil(MakeUpActivity.this).isAdLoaded()
                        && HintUtil.checkFirstLaunchHint(MakeUpActivity.this, "show_new_user_privilege_dialog");
                if (canShowNewUserDialog) {
                    NewUserRightsDialog dialog = new NewUserRightsDialog(MakeUpActivity.this);
                    dialog.setStoreListener(new NewUserRightsDialog.GoToStoreListener() {
                        @Override
                        public void onGoToStore() {
                            // Going to the store selects and scrolls to the wig item. It then
                            // opens the wig panel as a first show with the store popped up.
                            int hairItemIndex = bottomBar.indexOfView(findViewById(R.id.btn_change_wig));
                            bottomBar.setItemSelected(hairItemIndex);
                            bottomBar.scrollToItem(hairItemIndex);
                            openWigPanel(true, true);
                        }
                    });
                    dialog.show();
                }
            }
        });

        dialog.setContentView(fairLoadingView);
        dialog.setCancelable(false);
        if (!dialog.isShowing() && !MakeUpActivity.this.isFinishing()) {
            dialog.show();
        }

    }

    @Override
    public void showPurchaseView(ViewGroup group, PurchaseInfo purchaseInfo) {
        // Nothing is shown once the activity is finishing. After a successful purchase or unlock,
        // the wig store is refreshed, but only if the wig panel is the current bottom panel.
        if (!isFinishing()) {
            purchaseAgent.showPurchase(purchaseInfo, group);
            purchaseAgent.setPurchaseListener(new PurchaseAgent.PurchaseListener() {
                @Override
                public void onPurchaseResult(boolean success) {
                    if (success) {
                        View panelView = bottomMakeupContainer.getChildAt(0);
                        if (panelView instanceof ChangeWigView) {
                            ((ChangeWigView) panelView).refreshWigStore();
                        }
                    }
                }
            });
            purchaseAgent.setUnlockListener(new PurchaseAgent.UnlockListener() {
                @Override
                public void onUnlockResult(boolean success) {
                    if (success) {
                        View panelView = bottomMakeupContainer.getChildAt(0);
                        if (panelView instanceof ChangeWigView) {
                            ((ChangeWigView) panelView).refreshWigStore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the back interstitial's loading view is up, the back key is swallowed.
                if (backInterstitialAd != null && backInterstitialAd.isLoadingShowing()) {
                    return true;
                }
                // An open wig store is closed first, so a back press inside the store does not
                // leave the editor.
                View panelView = bottomMakeupContainer.getChildAt(0);
                if (panelView instanceof ChangeWigView) {
                    ChangeWigView wigView = (ChangeWigView) panelView;
                    if (wigView.isWigStoreShowing2()) {
                        wigView.dismissWigStore();
                        return true;
                    }
                }
                if (backAdNative != null && backAdNative.ismBackNativeLoaded()) {
                    backAdNative.show();
                } else {
                    showExitDialog();
                }
                // The back key is always consumed here. Leaving happens only through the ad or
                // dialog buttons.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void showExitDialog() {
        // Nothing is shown while finishing. The dialog cannot be dismissed by touching outside or
        // pressing back; only its buttons close it.
        if (this.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_back);
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit analytics are sent only when the image was never saved in this session.
                if (!savedToSd) {
                    PointEventUtil.sendExitShareItemClick(getApplicationContext(), "makeup_exit");
                    PointEventUtil.collectSavePath(MakeUpActivity.this.getApplicationContext(), "exit", true);
                }
                dialog.dismiss();
                // With a loaded interstitial, navigation runs first and showAd is called
                // afterwards. Both branches use the same destination rule.
                if (backInterstitialAd != null && backInterstitialAd.isLoaded()) {
                    if (!fromCameraPreview) {
                        goToPhotoSelector();
                    } else {
                        if (fromCameraCache) {
                            goToPhotoSelector();
                        } else {
                            goToStickerCamera();
                        }
                    }
                    backInterstitialAd.showAd();
                } else {
                    if (!fromCameraPreview) {
                        goToPhotoSelector();
                    } else {
                        if (fromCameraCache) {
                            goToPhotoSelector();
                        } else {
                            goToStickerCamera();
                        }
                    }
                }
            }
        });
    }

    public void goToStickerCamera() {
        // CLEAR_TOP returns to an existing camera activity. finish and releaseAds then tear down
        // this screen and its shared statics.
        Intent intent = new Intent(this, StickerCameraActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        releaseAds();
    }

    public void goToPhotoSelector() {
        // CLEAR_TOP returns to the selector, with the transition animation overridden. releaseAds
        // runs after finish, as in goToStickerCamera.
        Intent intent = new Intent(this, SgSinglePhotoSelectorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
        releaseAds();
    }

    @Override
    public void onPause() {
        // Pause is forwarded to Umeng analytics and to the unlock helper when it exists.
        super.onPause();
        MobclickAgent.onPause(this);
        if (videoAdUnlockUtil != null) {
            videoAdUnlockUtil.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "A_MakeupMain_Event", "onresume");
        // Re-enabling save here undoes the lock set by onClick, so the user can save again after
        // returning from the share screen.
        findViewById(R.id.btn_save).setEnabled(true);
        if (videoAdUnlockUtil != null) {
            videoAdUnlockUtil.onResume();
        }
    }


    @Override
    public void onDestroy() {
        // Dismisses any loading dialog before the window goes away. The shared statics are not
        // reset here; that happens only in releaseAds.
        hideLoading2();
        if (videoAdUnlockUtil != null) {
            videoAdUnlockUtil.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Created in onCreate after the ads. showPurchaseView and onActivityResult rely on it.
     */
    private PurchaseAgent purchaseAgent;

    private void initBackAd2() {
        // Native back ad on loadingContainer. Its positive button leaves the editor with the same
        // analytics and destination rules as the exit dialog.
        backAdNative = new viewBackAdNative(this, loadingContainer);
        backAdNative.setOnBackAdNativeItemListener(new viewBackAdNative.onBackAdNativeItemListener() {
            @Override
            public void onPositiveClicked() {
                if (!savedToSd) {
                    PointEventUtil.sendExitShareItemClick(getApplicationContext(), "makeup_exit");
                    PointEventUtil.collectSavePath(MakeUpActivity.this.getApplicationContext(), "exit", true);
                }
                if (!fromCameraPreview) {
                    goToPhotoSelector();
                } else {
                    if (fromCameraCache) {
                        goToPhotoSelector();
                    } else {
                        goToStickerCamera();
                    }
                }
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onAdLoaded() {
            }

        });
        backAdNative.loadNativeAd();

    }

    private void initSaveAd2() {
        // Created right after initBackAd2 on the native branch, so it is linked to the back ad
        // whenever that exists.
        saveAdNative = new viewSaveAdNative(this, loadingContainer);
        if (backAdNative != null) {
            saveAdNative.setViewBackAdNative(backAdNative);
        }

        saveAdNative.setOnSaveAdNativeItemListener(new viewSaveAdNative.onSaveAdNativeItemListener() {
            @Override
            public void onBackClicked() {
            }

            @Override
            public void onAdLoaded() {
            }

        });

    }

    private void initDownloadAd2() {
        // Native ad for download slot 0, loaded immediately.
        downloadAdNative = new viewDownloadAdNative(this, loadingContainer, 0);
        downloadAdNative.loadNativeAd();
    }

    public void onDownloadProgress(final int progress, int state, final DownloadListAdapter.DownloadClickListener listener) {
        // Only state 0 can trigger an ad. The native ad wins when it is marked to load. Otherwise
        // the interstitial is shown if it has loaded and the slot 0 show check, which also records
        // the showing, allows it. Closing the native ad resumes the item click with the same
        // progress.
        if (state == 0) { // 如果有原生广告展示原生广告
            if (downloadAdNative != null && downloadAdNative.isToLoad()) {
                downloadAdNative.show(progress, listener, new viewDownloadAdNative.onSaveprogressCallBack() {
                    @Override
                    public void onSaving(int progress) {
                    }

                    @Override
                    public void onBackClicked() {
                        if (listener != null) {
                            listener.onItemClick5(progress);
                        }
                    }
                });
            } else {
                if ((mainDownloadInterstitialAd != null && mainDownloadInterstitialAd.isLoaded())
                        && viewDownloadAdNative.getAndsetIsShowDownloadAd(this, 0)) {
                    mainDownloadInterstitialAd.showAd();
                }
            }

        }
        // Progress for every state is forwarded to the native ad whenever it exists, even when no
        // ad was triggered above.
        if (downloadAdNative != null) {
            downloadAdNative.setProgressReal(progress, state, listener);
        }
    }

    public void onWigDownloadProgress(boolean hairstyle, final int progress, int state, final DownloadListAdapter.DownloadClickListener listener) {
        // Same logic as onDownloadProgress, but keyed on the hairstyle flag and using the slot 1
        // ad objects.
        if (hairstyle) { // 如果有原生广告展示原生广告
            if (hairstyleDownloadAdNative != null && hairstyleDownloadAdNative.isToLoad()) {
                hairstyleDownloadAdNative.show(progress, listener, new viewDownloadAdNative.onSaveprogressCallBack() {
                    @Override
                    public void onSaving(int progress) {
                    }

                    @Override
                    public void onBackClicked() {
                        if (listener != null) {
                            listener.onItemClick5(progress);
                        }
                    }
                });
            } else {
                if ((hairstyleDownloadInterstitialAd != null && hairstyleDownloadInterstitialAd.isLoaded())
                        && viewDownloadAdNative.getAndsetIsShowDownloadAd(this, 1)) {
                    hairstyleDownloadInterstitialAd.showAd();
                }
            }
        }
        // Progress is forwarded for every call once a hairstyle native ad exists.
        if (hairstyleDownloadAdNative != null) {
            hairstyleDownloadAdNative.setProgressReal(progress, state, listener);
        }
    }

    public void releaseAds() {
        // Tears down every ad, the GPU image and billing, then resets the shared singletons and
        // statics: the filter group, faces, stickers, cached bitmaps, makeup status and brow data.
        // Nothing in BmpData survives it, so it must only run when leaving the editor.
        if (backAdNative != null) {
            backAdNative.dispose();
        }
        if (downloadAdNative != null) {
            downloadAdNative.dispose();
        }
        if (hairstyleDownloadAdNative != null) {
            hairstyleDownloadAdNative.dispose();
        }
        if (backInterstitialAd != null) {
            backInterstitialAd.dispose();
        }
        if (mainDownloadInterstitialAd != null) {
            mainDownloadInterstitialAd.dispose();
        }
        if (hairstyleDownloadInterstitialAd != null) {
            hairstyleDownloadInterstitialAd.dispose();
        }
        if (gpuImage != null) {
            gpuImage.release();
        }
        if (purchaseAgent != null) {
            purchaseAgent.dispose();
        }
        instance = null;
        GPUImageMakeUpFilterGroup.InstanceHolder.reset();
        SgFace.reset();
        MakeupStickerGroup.release();
        BmpData.recycleAllCacheBmp();
        MakeupStatus.resetMakeUpStatus();
        BrowOriData.clearDataAll();
    }

    public void showNoFaceDialog() {

        // Nothing is shown while finishing. The loading dialog stays up underneath until add-face
        // is pressed.
        if (this.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_face);
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.btn_no_face_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same destination rule as the other exits, written as one condition: only a
                // live camera entry goes back to the sticker camera.
                if (fromCameraPreview && !fromCameraCache) {
                    goToStickerCamera();
                } else {
                    goToPhotoSelector();
                }

            }
        });
        dialog.findViewById(R.id.btn_no_face_addface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to manual marking. It hides loading and shows the tips, the marker
                // overlay and the confirm bar, while hiding the top bar and compare button, which
                // the confirm handler restores.
                dialog.dismiss();
                hideLoading2();
                touchPointTips2.setVisibility(View.VISIBLE);
                touchPointContainer2.setVisibility(View.VISIBLE);
                touchPointBottomRoot.setVisibility(View.VISIBLE);
                topBtnContainer.setVisibility(View.GONE);
                contrastButton2.setVisibility(View.GONE);
            }
        });
    }

    private void showNoBitmapDialog() {// 无图片
        // Reached from onCreate before any views are set up, so only the dialog and navigation are
        // used here.
        if (this.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_bitmap);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_no_bitmap_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same destination rule as the other exits.
                if (fromCameraPreview) {
                    if (fromCameraCache) {
                        goToPhotoSelector();
                    } else {
                        goToStickerCamera();
                    }
                } else {
                    goToPhotoSelector();
                }

            }
        });
    }

    // 根据手动标记的两眼和嘴的位置，把参考脸的点缩放旋转到图片上
    public float[] computeFacePoints(double[] facePoints, PointF lefteye, PointF righteye, PointF mouth) {
        // Fits the reference landmarks to the three markers, all in 0..1 fractions. y is stretched
        // by ratio to make the reference frame's aspect match the photo. The reference pivot
        // faceCenter is rotated and scaled, then moved onto eyesCenter, the midpoint between the
        // eye midpoint and the mouth. Example on a 1000x1000 photo with eyes (0.4,0.4),(0.6,0.4)
        // and mouth (0.5,0.6): dy*h=200, scale is about 0.62 and ang2 about -0.02 rad.
        float[] outputFacePoints = new float[facePoints.length];
        PointF faceCenter = new PointF(0.51949960f, 0.62777984f);
        float w = BmpData.sSrcBmp.getWidth();
        float h = BmpData.sSrcBmp.getHeight();
        // Depends only on the photo's aspect. For w=h it equals 1351/1223, about 1.105, and every
        // reference y is multiplied by it before fitting.
        float ratio = w / 1223f * 1351f / h; // 参考脸的宽高比相对于原图的比例
        float eyesX = (lefteye.x + righteye.x) / 2;
        float eyesY = (lefteye.y + righteye.y) / 2;
        PointF eyesCenter = new PointF((mouth.x + eyesX) / 2, (mouth.y + eyesY) / 2);
        float dx = mouth.x - eyesX;
        float dy = mouth.y - eyesY;
        // The divisor's constants equal, to float precision, the squares of the two components
        // used in ang2's first atan2. scale is therefore the pixel length of the eye-to-mouth
        // vector divided by the length of the reference vector.
        float scale = (float) (Math.sqrt(dx * dx * w * w + dy * dy * h * h)
                / Math.sqrt(4.1566338e-05f * w * w + 0.0850362f * ratio * ratio * h * h));

        // Difference between the reference vector's angle and the marked eye-to-mouth angle, both
        // in pixel space. rotateAndScalePoint subtracts it, turning the reference direction onto
        // the marked one.
        float ang2 = (float) (Math.atan2(0.29160967f * ratio * h, 0.006447196f * w) - Math.atan2(dy * h, dx * w));

        for (int i = 0; i < (facePoints.length / 2); i++) {
            PointF tempPoint = new PointF((float) facePoints[i * 2] * w, (float) facePoints[i * 2 + 1] * ratio * h);
            PointF newPoint = rotateAndScalePoint(tempPoint, new PointF(faceCenter.x * w, faceCenter.y * ratio * h), ang2, scale);
            // The translation moves the pivot to eyesCenter in pixels. Output x and y are divided
            // by w and h back into fractions, which undoes the ratio stretch on y for the pivot.
            newPoint.x = newPoint.x + eyesCenter.x * w - faceCenter.x * w;
            newPoint.y = newPoint.y + eyesCenter.y * h - faceCenter.y * ratio * h;
            outputFacePoints[i * 2] = newPoint.x / w;
            outputFacePoints[i * 2 + 1] = newPoint.y / h;
        }
        return outputFacePoints;
    }

    private PointF rotateAndScalePoint(PointF oldPoint, PointF center, float rotation, float scale) {
        PointF newPoint = new PointF();
        // Works in polar form around center: radius r, angle minus rotation, radius times scale.
        // Example: point (3,4) around (0,0) with rotation 0 and scale 2 gives r=5 and returns
        // (6,8).
        PointF tmpPoint = new PointF(oldPoint.x - center.x, oldPoint.y - center.y);
        double r = (float) Math.sqrt((double) (tmpPoint.x * tmpPoint.x + tmpPoint.y * tmpPoint.y));
        double angle = (float) Math.atan2((double) (tmpPoint.y), (double) (tmpPoint.x)) - rotation;
        newPoint.x = (float) (r * Math.cos(angle)) * scale + center.x;
        newPoint.y = (float) (r * Math.sin(angle)) * scale + center.y;
        return newPoint;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the share screen's request code 0 with result 1 re-runs ad setup. Every other
        // result is offered to the purchase agent, and super handles it only when the agent
        // returns false.
        if (requestCode == 0 && resultCode == 1) {
            initAds();
        } else {
            if (purchaseAgent != null && !purchaseAgent.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
