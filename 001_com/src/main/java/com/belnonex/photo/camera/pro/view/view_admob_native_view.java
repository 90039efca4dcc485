/*
 * Shows a native ad inside this RelativeLayout and reports to an optional listener whether an ad
 * could be loaded. loadAd first checks a static cache that every instance shares, keyed by ad unit
 * id. If the cached ad is fresh and has not been clicked, it is bound at once; otherwise a new
 * AdLoader request is sent, and the ad it returns is bound and cached. A click marks the cache
 * entry as clicked, clears it and schedules another loadAd five seconds later on this view's
 * Handler. showAd, hideAd, releaseAd and the light sweeps work only on child views that
 * inflateLayout found.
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
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.p148ad.AdmobAdInfo;
import com.belnonex.photo.camera.pro.p148ad.AdmobCacheUtils;

import java.util.Date;

import org.obvivex.lib.util.LogUtils;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.libnativemanager.NatvieAdLoadSuccessListener;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;

public class view_admob_native_view extends RelativeLayout implements NatvieAdManagerInterface {

	private UnifiedNativeAdView adView;
	private ImageView iconView;
	private MediaView mediaView;
	private ImageView imageView;
	private TextView nameText, buttonText, bodyText;

	public UnifiedNativeAd nativeAd;
	public AdmobAdInfo adInfo;
	/**
	 * Static, so one cache is created lazily by the first loadAd and then shared by all instances,
	 * with entries keyed by adUnitId.
	 */
	public static AdmobCacheUtils cacheUtils;
	private boolean isShow = false; // 广告已经不可见了
	/**
	 * Set true only at the end of a successful bindAd, and set false on a load failure or just
	 * before a delayed reload.
	 */
	public boolean isSuccess = false; // 是加载成功了还是失败了，防止没有广告
	/**
	 * Keeps repeated inflateLayout calls from bindAd from adding a second copy of the layout to
	 * this view.
	 */
	private boolean inflated = false;
	private NatvieAdManagerInterface nextButtonAdManager;
	public NatvieAdLoadSuccessListener nativeAdLoadSuccessListener;
	/**
	 * Decides whether startLightAnimation sweeps img_light; only SAVE, SHARE and EXIT do.
	 */
	private ADState adState = ADState.HOMETOP;
	private boolean bigImageLightShow = false;
	public String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	boolean enabled = true;
	/**
	 * Created on the thread that builds the view, so the delayed reload runs on that thread's
	 * looper.
	 */
	Handler handler = new Handler();

	private Context context;

	public view_admob_native_view(Context context) {
		super(context);
		this.context = context;
		inflateLayout(R.layout.view_back_admob_native_content);
	}

	public view_admob_native_view(Context context, String adUnitId, ADState adstate) {
		super(context);
		this.adState = adstate;
		this.context = context;
		this.adUnitId = adUnitId;
		inflateLayout(R.layout.view_back_admob_native_content);
	}

	/**
	 * Inflates the layout into this view at most once, but looks up every child view again on each
	 * call. A failure is only logged, which can leave the view fields null.
	 */
	private void inflateLayout(int layout) {
		try {
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (inflater != null) {
				if (!inflated) {
					inflater.inflate(layout, this, true);
					inflated = true;
				}
			}

			adView = findViewById(R.id.admob_view);
			mediaView = findViewById(R.id.ad_media);
			nameText = findViewById(R.id.card_name);
			iconView = findViewById(R.id.card_icon);
			bodyText = findViewById(R.id.card__des);
			imageView = findViewById(R.id.card_image);
			buttonText = findViewById(R.id.card_btn);
		} catch (Exception e) {
			LogUtils.log("AdmobAdActivity", e.toString());
		} catch (Throwable e) {
			LogUtils.log("AdmobAdActivity", e.toString());
		}
	}

	@Override
	public void loadAd() {

		try {
			Date mDate = new Date();

			if (cacheUtils == null) {
				cacheUtils = new AdmobCacheUtils();
			}
			// Looks up the cached entry for this unit id; the checks below reuse it only if it
			// holds an ad, is recent and has not been clicked.
			adInfo = cacheUtils.getAdmobAdInfo(adUnitId);
			if (adInfo != null) {
				if (adInfo.getUnifiedNativeAd() != null) {
					// 判断缓存时长，不超过30分钟
					if (mDate.getTime() - adInfo.getmDate().getTime() < 1000 * 60 * 30) {
						if (!adInfo.getIsclick()) {
							bindAd(adInfo.getUnifiedNativeAd());
							return;
						}
					}
				}
			}

			// Reached on a cache miss, a stale entry or a clicked entry.
			AdLoader.Builder builder = new AdLoader.Builder(getContext(), adUnitId);
			builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
					// You must call destroy on old ads when you are done with them,
					// otherwise you will have a memory leak.
					if (nativeAd != null) {
						nativeAd.destroy();
					}

					// The new ad is bound first, then cached with the current time, which starts
					// its 30-minute reuse window.
					bindAd(unifiedNativeAd);
					Date mDate = new Date();
					adInfo = new AdmobAdInfo();
					adInfo.setUnifiedNativeAd(unifiedNativeAd);
					adInfo.setmDate(mDate);
					adInfo.setIsclick(false);
					cacheUtils.setAdmobAdInfo(adUnitId, adInfo);
				}
			});

			// Video ads start muted.
			VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

			NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

			builder.withNativeAdOptions(adOptions);

			AdLoader adLoader = builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// This is the only place onFail is reported; success is reported from bindAd.
					isSuccess = false;
					if (nativeAdLoadSuccessListener != null) {
						nativeAdLoadSuccessListener.onFail();
					}
				}

				@Override
				public void onAdClicked() {
					Log.d("admob_test", "onAdClicked: ");
					super.onAdClicked();
					// Marks the entry as clicked, then removes it from the cache, so the reload
					// below cannot reuse the clicked ad.
					if (adInfo != null) {
						adInfo.setIsclick(true);
					}
					clearCachedAd();
					Log.d("admob_test", "reload ad ");

					reloadAdDelayed();

				}
			}).build();
			adLoader.loadAd(new AdRequest.Builder().build());
		} catch (Throwable ex) {
		}

	}

	/**
	 * Runs loadAd again after 5000 ms. isSuccess is reset first, so callers see no loaded ad until
	 * bindAd succeeds again, and any exception is swallowed.
	 */
	public void reloadAdDelayed() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					isSuccess = false;
					loadAd();
				}
				catch (Throwable e){}

			}
		},5000);
	}

	/**
	 * Reads this unit's entry again, drops its ad reference and stores null under the key. The
	 * next loadAd therefore goes to the network, and the adInfo field is also cleared.
	 */
	public void clearCachedAd() {
		if (cacheUtils != null) {
			try {

				adInfo = cacheUtils.getAdmobAdInfo(adUnitId);
				if (adInfo != null) {
					adInfo.getUnifiedNativeAd();
					// 释放对象
					adInfo.setUnifiedNativeAd(null);
					adInfo = null;
					cacheUtils.setAdmobAdInfo(adUnitId, null);
				}

			} catch (Throwable e) {
			}
		}
	}

	public UnifiedNativeAd getNativeAd() {
		return nativeAd;
	}

	@Override
	public void showAd() {
		// Toggles only the inner ad view; INVISIBLE keeps its layout space, so hiding does not
		// move surrounding views.
		adView.setVisibility(VISIBLE);
		isShow = true;
	}

	@Override
	public void hideAd() {
		adView.setVisibility(INVISIBLE);
		isShow = false;
	}

	@Override
	public boolean getIsSuccess() {
		return isSuccess;
	}

	@Override
	public boolean getIsShow() {
		return isShow;
	}

	@Override
	public void setNextButtonAdManager(NatvieAdManagerInterface nextAdManager) {
		nextButtonAdManager = nextAdManager;
	}

	@Override
	public NatvieAdManagerInterface getNextButtonAdManager() {
		return nextButtonAdManager;
	}

	public void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener nativeAdLoadSuccessListener) {
		this.nativeAdLoadSuccessListener = nativeAdLoadSuccessListener;
	}

	@Override
	public void releaseAd() {
		// Clears the icon, drops this view's ad reference and detaches the media view; the cache
		// entry is left as it is.
		iconView.setImageBitmap(null);
		if (nativeAd != null) {
			nativeAd = null;
		}
		if (adView instanceof UnifiedNativeAdView) {
			adView.setMediaView(null);
		}
	}

	View lightView;
	TranslateAnimation translateAnimation;

	@Override
	public void startLightAnimation() {

		// Loops a highlight sweep over img_light for these states only, and quietly skips it if
		// the layout has no such view.
		if (adState == ADState.SAVE || adState == ADState.SHARE || adState == ADState.EXIT) {
			lightView = findViewById(R.id.img_light);
			if (lightView == null) {
				return;
			}
			lightView.setVisibility(View.VISIBLE);
			// Moves from x = -100 px to dip2px(screen width in dp - 12) over 1400 ms. For example,
			// on a 360 dp wide screen the sweep ends at 348 dp converted to pixels.
			translateAnimation = new TranslateAnimation(-100,
					ScreenInfoUtil.dip2px(context, ScreenInfoUtil.screenWidthDp(context) - 12), 0, 0);
			translateAnimation.setDuration(1400);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 循环播放
					lightView.startAnimation(translateAnimation);
				}
			});
			lightView.startAnimation(translateAnimation);
		}

		// Runs a second looping sweep over img_bigimage_light when setBigImageLightShow(true) was
		// called, reusing the same animation field.
		if (bigImageLightShow) {
			View bigimageLightView = findViewById(R.id.img_bigimage_light);
			if (bigimageLightView != null) {
				bigimageLightView.setVisibility(View.VISIBLE);
				translateAnimation = new TranslateAnimation(-100,
						ScreenInfoUtil.dip2px(context, ScreenInfoUtil.screenWidthDp(context) - 12), 0, 0);
				translateAnimation.setDuration(1400);
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bigimageLightView.startAnimation(translateAnimation);
					}
				});
				bigimageLightView.startAnimation(translateAnimation);
			}
		}
	}

	@Override
	public void setBigImageLightShow(boolean bigImageLightShow) {
		this.bigImageLightShow = bigImageLightShow;
	}

	/**
	 * Inflates the layout if needed, then copies each ad asset into its view and registers that
	 * view only when the asset is present. A missing asset leaves its view unchanged and
	 * unregistered.
	 */
	public void bindAd(UnifiedNativeAd nativeAd) {
		try {

			inflateLayout(R.layout.view_back_admob_native_content);
			this.nativeAd = nativeAd;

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

				bodyText.setText(nativeAd.getBody());
				adView.setBodyView(bodyText);
			}

			// Shows the first image and hides the media view; the video check below can override
			// this.
			if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {

				imageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
				imageView.setVisibility(View.VISIBLE);
				mediaView.setVisibility(View.GONE);
				adView.setImageView(imageView);
			}

			// When the ad has video, the media view replaces the image, so video wins if both are
			// present.
			if (nativeAd.getVideoController() != null && nativeAd.getVideoController().hasVideoContent()) {
				imageView.setVisibility(View.GONE);
				mediaView.setVisibility(View.VISIBLE);
				adView.setMediaView(mediaView);
			}

			if (nativeAd.getCallToAction() != null) {

				buttonText.setText(nativeAd.getCallToAction());
				adView.setCallToActionView(buttonText);

			}

			// Called after all asset views are registered, so the ad is attached with its complete
			// view set.
			adView.setNativeAd(nativeAd);

			// Reached only if every step above succeeded; any exception skips both the flag and
			// the listener.
			isSuccess = true;
			if (nativeAdLoadSuccessListener != null) {
				nativeAdLoadSuccessListener.onSuccess();
			}

		} catch (Throwable ex) {
		}
	}

	@Override
	public String getClassName() {
		// Returns a fixed string rather than the runtime class name.
		return "view_admob_native_view";
	}
}
