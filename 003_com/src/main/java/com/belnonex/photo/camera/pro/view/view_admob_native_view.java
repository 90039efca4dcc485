/*
 * A RelativeLayout that shows one Google Mobile Ads native ad, filling its headline, icon, body,
 * image or video and call-to-action views and reporting success or failure to a listener. loadAd
 * first checks a static cache keyed by ad unit id and rebinds a cached ad that is under 30 minutes
 * old and not clicked. Otherwise it requests a new ad through an AdLoader, binds it and stores it
 * in the cache with the current time. A click marks the entry as clicked, empties the cache slot
 * and schedules a new load 5 seconds later on the handler. showAd and hideAd toggle visibility,
 * and playLightAnimation loops a sliding highlight.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnonex.photo.camera.pro.R;
import com.belnonex.photo.camera.pro.ad.AdmobAdInfo;
import com.belnonex.photo.camera.pro.ad.AdmobCacheUtils;

import java.util.Date;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.util.LogUtil;
import org.obvivex.libnativemanager.NatvieAdLoadSuccessListener;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;

public class view_admob_native_view extends RelativeLayout implements NatvieAdManagerInterface {
	private UnifiedNativeAdView adView;
	private MediaView mediaView;
	private TextView nameText, descText, buttonText;
	private ImageView imageView;
	private ImageView iconView;
	TranslateAnimation slideAnimation;
	View lightView;
	private boolean adLoaded = false;
	private boolean adShown = false;
	private boolean inflated = false;
	private NatvieAdLoadSuccessListener loadListener;
	private NatvieAdManagerInterface nextAdManager;
	/**
	 * Only SAVE, SHARE and EXIT turn on the img_light sweep in playLightAnimation; the
	 * one-argument constructor keeps this HOMETOP default.
	 */
	private NatvieAdManagerInterface.ADState adState = NatvieAdManagerInterface.ADState.HOMETOP;
	private AdmobAdInfo adInfo;
	private String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Static, so every instance shares one cache, and views with the same ad unit id read and
	 * overwrite the same entry; loadAd creates it on first use.
	 */
	private static AdmobCacheUtils cacheUtils;
	private UnifiedNativeAd nativeAd;
	private boolean bigImageLightShow = false;
	private Context context;
	private boolean enabled = true;
	/**
	 * Bound to the looper of the thread that builds the view, so the delayed reload in
	 * scheduleReload runs on that thread.
	 */
	Handler handler = new Handler();
	public view_admob_native_view(Context context) {
		super(context);
		this.context = context;
		inflateLayout(R.layout.view_back_admob_native_content);
	}

	public view_admob_native_view(Context context,String adUnitId,ADState adState) {
		super(context);
		this.adState = adState;
		this.context = context;
		this.adUnitId = adUnitId;
		inflateLayout(R.layout.view_back_admob_native_content);
	}

	/**
	 * The inflated flag adds the layout to this view only once, although bindNativeAd calls this
	 * again. The findViewById lookups run on every call. Exceptions are logged, and any view that
	 * could not be found stays null.
	 */
	private void inflateLayout(int layoutRes) {
		try {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null && !inflated) {
				inflater.inflate(layoutRes, this, true);
				inflated = true;
			}
			adView = (UnifiedNativeAdView) findViewById(R.id.admob_view);
			mediaView = (MediaView)findViewById(R.id.ad_media);
			nameText = (TextView) findViewById(R.id.card_name);
			iconView = (ImageView) findViewById(R.id.card_icon);
			descText = (TextView) findViewById(R.id.card__des);
			imageView = (ImageView) findViewById(R.id.card_image);
			buttonText = (TextView) findViewById(R.id.card_btn);

		} catch (Exception e) {
			LogUtil.logError("AdmobAdActivity",e.toString());
		} catch (Throwable e) {
			LogUtil.logError("AdmobAdActivity",e.toString());

		}
	}

	@Override
	public void loadAd() {

		try {
			Date currdate = new Date();
			if (cacheUtils == null)
				cacheUtils = new AdmobCacheUtils();
			adInfo = cacheUtils.getAdmobAdInfo(adUnitId);
			// The cache is reused only when all four checks pass. For example, an unclicked entry
			// stored 10 minutes earlier (600000 ms, below 1800000) is rebound without a request.
			// At 31 minutes the else branch requests a new ad.
			if (adInfo != null && adInfo.getUnifiedNativeAd()!= null && (currdate.getTime() - adInfo.getmDate().getTime()<30*60*1000) && adInfo.getIsclick() == false) {
				bindNativeAd(adInfo.getUnifiedNativeAd());
			} else {
				AdLoader.Builder builder = new AdLoader.Builder(getContext(), adUnitId);
				builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
					@Override
					public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
						// nativeAd holds the ad that bindNativeAd last bound, so the earlier ad is
						// destroyed before this one replaces it.
						if(nativeAd != null){
							nativeAd.destroy();
						}
						bindNativeAd(unifiedNativeAd);
						Date currdate = new Date();
						// A new cache entry stamped with the time the ad arrived; the 30-minute
						// check in the cache branch measures age from this date.
						adInfo = new AdmobAdInfo();
						adInfo.setUnifiedNativeAd(unifiedNativeAd);
						adInfo.setmDate(currdate);
						adInfo.setIsclick(false);
						cacheUtils.setAdmobAdInfo(adUnitId,adInfo);
					}
				});

				// Video ads start muted.
				VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

				NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

				builder.withNativeAdOptions(adOptions);

				AdLoader adLoader = builder.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// The listener hears onFail only from this failure callback; a successful
						// bind calls onSuccess instead.
						adLoaded = false;
						if (loadListener != null) {
							loadListener.onFail();
						}
					}

					@Override
					public void onAdClicked() {
						Log.d("admob_test","onAdClicked: ");
						super.onAdClicked();
						// Marking the entry clicked makes the cache check reject it. clearCachedAd
						// then removes the entry from the cache as well.
						if (adInfo != null) {
							adInfo.setIsclick(true);
						}

						clearCachedAd();
						Log.d("admob_test","reload ad ");
						scheduleReload();
					}
				}).build();

				adLoader.loadAd(new AdRequest.Builder().build());
			}
		}catch (Throwable e){
		}
	}



/**
 * Clears adLoaded right away in the runnable, so getIsSuccess reports false until the reloaded ad
 * is bound, 5000 ms after this call.
 */
public void scheduleReload() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					adLoaded = false;
					loadAd();
				}catch (Throwable e){

				}
			}
		},5000);
}
	/**
	 * Nulls the ad reference on the stored entry, then stores null for this ad unit id, so the
	 * next loadAd finds no entry and makes a fresh request.
	 */
	public void clearCachedAd() {
		if (cacheUtils != null) {
			try{
				adInfo = cacheUtils.getAdmobAdInfo(adUnitId);
				if (adInfo != null) {
					adInfo.getUnifiedNativeAd();
					adInfo.setUnifiedNativeAd(null);
					adInfo = null;
					cacheUtils.setAdmobAdInfo(adUnitId, adInfo);
				}
			}catch (Throwable e){

			}
		}
	}

	public UnifiedNativeAd getNativeAd(){
		return nativeAd;
	}
	/**
	 * Toggles adView only; the outer layout stays visible, and adShown is the flag reported by
	 * getIsShow.
	 */
	@Override
	public void showAd() {
		adView.setVisibility(VISIBLE);
		adShown = true;
	}

	@Override
	public void hideAd() {
		adView.setVisibility(INVISIBLE);
		adShown = false;
	}

	@Override
	public boolean getIsSuccess() {
		return adLoaded;
	}

	@Override
	public boolean getIsShow() {
		return adShown;
	}

	@Override
	public void setNextButtonAdManager(NatvieAdManagerInterface nextAdManager) {
		this.nextAdManager = nextAdManager;
	}

	@Override
	public NatvieAdManagerInterface getNextButtonAdManager() {
		return nextAdManager;
	}

	public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener listener) {
		this.loadListener = listener;
	}

	/**
	 * Clears the icon bitmap, drops this view's reference to the ad and detaches the media view;
	 * the cached entry keeps its own reference.
	 */
	@Override
	public void releaseAd(){
		iconView.setImageBitmap(null);
		if(nativeAd != null){
			nativeAd= null;
		}
		if (adView instanceof UnifiedNativeAdView) {
			adView.setMediaView(null);
		}
	}


	@Override
	public String getClassName(){
		return "view_admob_native_view";
	}
	@Override
	public void playLightAnimation() {
		// If img_light is missing, the return below also skips the big-image highlight.
		if (adState == ADState.SAVE || adState == ADState.SHARE || adState == ADState.EXIT) {

			lightView = findViewById(R.id.img_light);
			if (lightView == null) {
				return;
			} else {
				lightView.setVisibility(VISIBLE);
				int screenWidth = ScreenInfoUtil.getScreenWidthDp(context);
				// Converts screen width minus 12 dp to pixels. On a 360 dp screen, 348 dp becomes
				// the end x. The highlight moves from x offset -100 to there in 1400 ms, and
				// onAnimationEnd restarts it to make a loop.
				int right = ScreenInfoUtil.dpToPx(context, screenWidth - 12);
				slideAnimation = new TranslateAnimation(-100, right, 0, 0);
				slideAnimation.setDuration(1400);
				slideAnimation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						lightView.startAnimation(slideAnimation); //动画结束后再次调用动画实现无缝循环
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				lightView.startAnimation(slideAnimation);
			}
		}

		// This branch reassigns the shared slideAnimation field, so a restart triggered by the
		// first listener picks up whichever animation the field holds at that moment.
		if (bigImageLightShow) {
			final View view = findViewById(R.id.img_bigimage_light);
			if (view == null) {
				return;
			} else {
				view.setVisibility(View.VISIBLE);
				int screenWidth = ScreenInfoUtil.getScreenWidthDp(context);
				int right = ScreenInfoUtil.dpToPx(context, screenWidth - 12);
				slideAnimation = new TranslateAnimation(-100,right, 0, 0);
				slideAnimation.setDuration(1400);
				slideAnimation.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.startAnimation(slideAnimation); //动画结束后再次调用动画实现无缝循环
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
				view.startAnimation(slideAnimation);
			}
		}
	}

	@Override
	public void setBigImageLightShow(boolean show) {
		this.bigImageLightShow = show;
	}

	/**
	 * Registers each asset view with the ad view only when that asset is present. Video is checked
	 * after images, so an ad that has both shows the media view and hides the image. adLoaded and
	 * onSuccess are set only after setNativeAd; a thrown error is swallowed, and then neither
	 * happens.
	 */
	private void bindNativeAd(UnifiedNativeAd nativeAd) {

		try {

			inflateLayout(R.layout.view_back_admob_native_content);

			this.nativeAd = nativeAd;

			// This local copy shadows the field for the asset registrations below.
			UnifiedNativeAdView adView = this.adView;


			if (nativeAd.getHeadline() != null) {
				nameText.setText(nativeAd.getHeadline());
				adView.setHeadlineView(nameText);
			}


			if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
				iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
				adView.setIconView(iconView);
			}

			if (nativeAd.getBody() != null) {
				descText.setText(nativeAd.getBody());
				adView.setBodyView(descText);
			}

			if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
				imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
				imageView.setVisibility(View.VISIBLE);
				mediaView.setVisibility(View.GONE);
				adView.setImageView(imageView);
			}

			if (nativeAd.getVideoController() != null && nativeAd.getVideoController().hasVideoContent()) {
				imageView.setVisibility(View.GONE);
				mediaView.setVisibility(View.VISIBLE);
				this.adView.setMediaView(mediaView);
			}

			if (nativeAd.getCallToAction() != null) {
				buttonText.setText(nativeAd.getCallToAction());
				adView.setCallToActionView(buttonText);
			}

			adView.setNativeAd(nativeAd);

			adLoaded = true;

			if (loadListener != null) {
				loadListener.onSuccess();
			}
		}catch (Throwable e){

		}
	}
}
