/*
 * A RelativeLayout that shows a Facebook native ad and serves as one ad slot behind
 * NatvieAdManagerInterface. The caller sets a placement id and listeners, then calls loadAd. The
 * placement id keys both the shared cache and the ad request, so setPLACEMENT_ID must come first.
 * loadNativeAd either reuses a fresh, unused ad from the static shared cache, binds it to the
 * views, fires both success listeners and starts the light sweep, or creates a new NativeAd,
 * caches it and starts its load. A static list records which slots hold which ad, so destroy
 * leaves alone an ad another slot or the cache still references.
 */
package org.obvivex.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.obvivex.lib.util.LogUtils;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.libnativemanager.NatvieAdLoadSuccessListener;
import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.libnativemanager.p152a.AdCacheUtils;
import org.obvivex.libnativemanager.p152a.fbAdInfo;

public class view_fb_native_view extends RelativeLayout implements NatvieAdManagerInterface {

    /**
     * These view fields are set by findViewById in initViews and may be null when the inflated
     * layout lacks that id.
     */
    private AdIconView fbCardIcon;
    private TextView cardName;

    private ImageView cardImage;

    private TextView btnText;

    private AdChoicesView adChoicesView;

    private RelativeLayout bigAd;

    private View mediaViewLayout;

    private MediaView mediaView;

    private ImageView cardIcon;
    private TextView cardDes;
    private View cardLabel;

    /**
     * The ad this slot shows or is loading; loadNativeAd replaces it and destroy clears it.
     */
    private NativeAd nativeAd;

    /**
     * Both listeners are called, in this order, only when a cached ad is bound.
     */
    private NatvieAdLoadSuccessListener loadSuccessListener;
    private NatvieAdLoadSuccessListener loadSuccessListenerForLayout;

    private Context context;

    /**
     * Empty until setPLACEMENT_ID; used as the cache key and as the ad request's placement.
     */
    private String placementId = "";

    /**
     * Read by initViews to pick the layout and by startLightAnimation to decide on the img_light
     * sweep.
     */
    private ADState adState = ADState.HOMETOP;

    /**
     * When true, startLightAnimation also sweeps img_bigimage_light.
     */
    private boolean bigImageLightShow = false;

    View lightView;
    TranslateAnimation lightAnimation;

    NatvieAdManagerInterface nextButtonAdManager;

    fbAdInfo cachedAdInfo = null;

    /**
     * Static, so every instance in the process shares one cache; created lazily by initViews,
     * loadNativeAd or getAdCache.
     */
    static AdCacheUtils sharedAdCache;

    /**
     * One entry per slot holding an ad, so the same cached ad can appear several times; destroy
     * removes one occurrence and then checks whether any remain.
     */
    private static final List<NativeAd> heldAds = new ArrayList<NativeAd>();

    boolean canReload = true;

    Handler handler = new Handler();

    /**
     * Set to true only on the cache-reuse path of loadNativeAd and never reset.
     */
    private boolean success = false;

    private boolean canAllViewClick = false;

    /**
     * Each constructor stores the context and inflates at once, so the view tree exists before any
     * load.
     */
    public view_fb_native_view(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    public view_fb_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    public view_fb_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        try {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Picks the layout by state; an unmatched state falls back to the home layout.
            if (adState == ADState.HOMETOP) {
                inflater.inflate(R.layout.view_home_common_native, this, true);
            } else if (adState == ADState.SHARE) {
                inflater.inflate(R.layout.view_share_common_native, this, true);
            } else if (adState == ADState.SAVE) {
                inflater.inflate(R.layout.view_save_common_native, this, true);
            } else if (adState == ADState.BACK) {
                inflater.inflate(R.layout.view_back_common_native, this, true);
            } else if (adState == ADState.BANNER) {
                inflater.inflate(R.layout.view_banner_common_native, this, true);
            } else if (adState == ADState.CHARGE) {
                inflater.inflate(R.layout.view_charge_common_native, this, true);
            } else if (adState == ADState.EXIT) {
                inflater.inflate(R.layout.view_exit_common_native, this, true);
            } else {
                inflater.inflate(R.layout.view_home_common_native, this, true);
            }

            bigAd = (RelativeLayout) findViewById(R.id.big_ad);
            // An empty click listener makes the container clickable, so taps on it are consumed
            // here rather than passed to parent views.
            bigAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            cardName = (TextView) findViewById(R.id.card_name);

            fbCardIcon = (AdIconView) findViewById(R.id.fb_card_icon);
            if (fbCardIcon != null) {
                // The ad icon is drawn by the AdIconView passed to registerViewForInteraction, so
                // the plain ImageView icon is hidden.
                fbCardIcon.setVisibility(VISIBLE);
            }

            cardIcon = (ImageView) findViewById(R.id.card_icon);
            if (cardIcon != null) {
                cardIcon.setVisibility(GONE);
            }

            cardDes = (TextView) findViewById(R.id.card__des);
            cardImage = (ImageView) findViewById(R.id.card_image);

            btnText = (TextView) findViewById(R.id.card_btn);

            cardLabel = (ImageView) findViewById(R.id.card_label);


            mediaView = (MediaView) findViewById(R.id.fb_ad);

            mediaViewLayout = findViewById(R.id.ly_mediaview);
        } catch (Exception e) {

            LogUtils.error("FaceBookAdActivity", e.toString());
        } catch (Throwable e) {

            LogUtils.error("FaceBookAdActivity", e.toString());
        }

        // Placed after the try so the cache exists even if inflation failed.
        if (sharedAdCache == null) {
            sharedAdCache = new AdCacheUtils();
        }
    }


    public void loadNativeAd() {

        // One timestamp serves both as the age check and as the load time of a new cache entry.
        final Date currentTime = new Date();
        // Drops one occurrence of this slot's previous ad from the held list without destroying
        // it.
        heldAds.remove(nativeAd);

        if (sharedAdCache == null) {
            sharedAdCache = new AdCacheUtils();
        }
        cachedAdInfo = sharedAdCache.get(placementId);

        // Reuse a loaded, unused cached ad that is younger than 30 minutes
        if (cachedAdInfo != null && cachedAdInfo.getNativeAd() != null && cachedAdInfo.getNativeAd().isAdLoaded()
                && currentTime.getTime() - cachedAdInfo.getLoadTime().getTime() < 1000 * 60 * 30
                && !cachedAdInfo.isUsed()) {

            try {
                LogUtils.debug("FaceBookAdActivity", "cache_loaded");
                nativeAd = cachedAdInfo.getNativeAd();
                // Recording the hold keeps another slot's destroy from destroying this shared ad.
                heldAds.add(nativeAd);
                // Detaches the ad from views it was registered on earlier, such as another slot
                // showing the same cached ad, before inflateAd registers it here.
                nativeAd.unregisterView();

                inflateAd(nativeAd, bigAd, context);

                // Created once per slot; a later reuse with a different ad keeps the existing
                // AdChoicesView.
                if (adChoicesView == null) {

                    adChoicesView = new AdChoicesView(context, nativeAd, true);

                    RelativeLayout adlout = null;

                    try {
                        // Goes into ly_adchoices at index 0 when that container exists, otherwise
                        // into bigAd aligned to the parent's right edge.
                        if (findViewById(R.id.ly_adchoices) != null) {
                            adlout = (RelativeLayout) findViewById(R.id.ly_adchoices);
                        }

                        RelativeLayout.LayoutParams params_buttom =
                                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params_buttom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        if (adlout != null) {
                            adlout.addView(adChoicesView, 0);

                        } else {
                            bigAd.addView(adChoicesView, params_buttom);

                        }

                    } catch (Exception e) {
                        // If placement throws, it is added to bigAd at index 0 with no layout
                        // rules.
                        bigAd.addView(adChoicesView, 0);
                    } catch (Throwable e) {
                        bigAd.addView(adChoicesView, 0);
                    }
                }


                //设置Touch监听
                View.OnTouchListener touchListener = new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LogUtils.debug("FaceBookAdActivity", "Other ad component clicked");

                        }

                        // Returning false lets the touch continue to the ad's normal click
                        // handling.
                        return false;
                    }

                };
                nativeAd.setOnTouchListener(touchListener);

                success = true;
                if (loadSuccessListener != null) {
                    loadSuccessListener.onSuccess();
                }

                if (loadSuccessListenerForLayout != null) {
                    loadSuccessListenerForLayout.onSuccess();
                }

                // Started only after the listeners, so a listener that throws skips the sweep.
                startLightAnimation();

            } catch (Exception e) {
                LogUtils.error("FaceBookAdActivity", e.toString());
            } catch (Throwable e) {
                LogUtils.error("FaceBookAdActivity", e.toString());
            }
        } else {

            LogUtils.debug("FaceBookAdActivity", "load");
            nativeAd = new NativeAd(context.getApplicationContext(), placementId);
            heldAds.add(nativeAd);

            // A new entry with the current time replaces any expired, unloaded or used entry for
            // this placement.
            cachedAdInfo = new fbAdInfo();
            cachedAdInfo.setNativeAd(nativeAd);
            cachedAdInfo.setLoadTime(currentTime);

            // Cached before the load completes, so another slot loading right after finds an ad
            // whose isAdLoaded is false and requests its own.
            sharedAdCache.put(placementId, cachedAdInfo);
            try {
                nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
            } catch (Exception e) {
                LogUtils.error("FaceBookAdActivity", e.toString());
            } catch (Throwable e) {
                LogUtils.error("FaceBookAdActivity", e.toString());
            }
        }
    }

    public void setPLACEMENT_ID(String id) {
        this.placementId = id;
    }

    // Inflating method
    public void inflateAd(NativeAd nativeAd, View view, Context context) {
        // Fills the title with the advertiser name, the body with social context and the button
        // with call-to-action. It then registers view as the ad container with the media view and
        // icon, listing only title and button as clickable. It requires cardName, cardDes,
        // mediaView and btnText; if one is missing it throws, and loadNativeAd's catch logs the
        // error.
        LogUtils.debug("FaceBookAdActivity", "inflateAd");

        // Setting the Text
        AdIconView fbicon = fbCardIcon;
        TextView nativeAdTitle = cardName;

        TextView nativeAdBody = cardDes;

        MediaView nativeAdMedia = mediaView;
        // The ly_mediaview wrapper is optional, but mediaView itself is used without a check.
        if (mediaViewLayout != null) {
            mediaViewLayout.setVisibility(View.VISIBLE);
        }
        nativeAdMedia.setVisibility(View.VISIBLE);

        btnText.setText(nativeAd.getAdCallToAction());

        btnText.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());

        nativeAdBody.setText(nativeAd.getAdSocialContext());

        // Title and call-to-action button handle clicks
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(btnText);
        nativeAd.registerViewForInteraction(view, nativeAdMedia,
                fbicon, clickableViews);
    }

    @Override
    public void loadAd() {
        // Catching Throwable keeps any load failure from reaching the caller; it is only logged.
        try {
            loadNativeAd();
        } catch (Exception e) {
            LogUtils.error("FaceBookAdActivity", e.toString());
        } catch (Throwable e) {
            LogUtils.error("FaceBookAdActivity", e.toString());
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the slot's layout space, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean getIsSuccess() {
        return success;
    }

    @Override
    public void setNextButtonAdManager(
            NatvieAdManagerInterface nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public NatvieAdManagerInterface getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    public void setNativeAdLoadSuccessListener(
            NatvieAdLoadSuccessListener loadSuccessListener) {
        this.loadSuccessListener = loadSuccessListener;
    }

    public void setNativeAdLoadSuccessListener_forLayout(
            NatvieAdLoadSuccessListener loadSuccessListener) {
        this.loadSuccessListenerForLayout = loadSuccessListener;
    }

    @Override
    public void destroy() {
        // An ad still held by the shared cache or by another slot is not destroyed here.
        if (nativeAd != null) {

            // Two slots sharing cached ad A give a held list of [A, A]; the first destroy leaves
            // [A], so contains is true and A survives.
            heldAds.remove(nativeAd);
            fbAdInfo cached = sharedAdCache == null ? null : sharedAdCache.get(placementId);
            // The ad is destroyed only when no slot holds it and the cache entry for this
            // placement points elsewhere or is absent.
            if (!heldAds.contains(nativeAd) && (cached == null || cached.getNativeAd() != nativeAd)) {
                nativeAd.destroy();
            }

            // Clearing the reference makes a repeated destroy a no-op.
            nativeAd = null;

        }
    }

    @Override
    public boolean getIsShow() {

        // Only VISIBLE counts; INVISIBLE from hide and GONE both return false.
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getClassName() {
        return "view_fb_native_view";
    }

    @Override
    public void setBigImageLightShow(boolean isshow) {
        bigImageLightShow = isshow;
    }

    public boolean getBigImageLightShow() {
        return bigImageLightShow;
    }

    @Override
    public void startLightAnimation() {
        // The img_light sweep runs only for the SAVE, SHARE and EXIT states, and only if that view
        // exists.
        if (adState == ADState.SAVE || adState == ADState.SHARE || adState == ADState.EXIT) {
            lightView = findViewById(R.id.img_light);
            if (lightView == null) {
                return;
            }
            lightView.setVisibility(View.VISIBLE);

            // Moves horizontally from -100 px to dip2px of the screen width in dp minus 12, over
            // 1400 ms; a 360 dp wide screen gives dip2px(348).
            lightAnimation = new TranslateAnimation(-100, ScreenInfoUtil.dip2px(context, ScreenInfoUtil.screenWidthDp(context) - 12), 0, 0);
            lightAnimation.setDuration(1400);

            // Restart the sweep each time it ends so it loops
            lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarting in onAnimationEnd loops the sweep; it reads the lightAnimation
                    // field when it fires, not a captured copy.
                    lightView.startAnimation(lightAnimation);
                }
            });

            lightView.startAnimation(lightAnimation);
        }
        if (bigImageLightShow) {
            final View bgLightView = findViewById(R.id.img_bigimage_light);
            if (bgLightView != null) {
                bgLightView.setVisibility(View.VISIBLE);

                // Reassigns the shared lightAnimation field, so when both sweeps run, the first
                // view's end handler later restarts with this newer animation.
                lightAnimation = new TranslateAnimation(-100, ScreenInfoUtil.dip2px(context, ScreenInfoUtil.screenWidthDp(context) - 12), 0, 0);
                lightAnimation.setDuration(1400);

                lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bgLightView.startAnimation(lightAnimation);
                    }
                });

                bgLightView.startAnimation(lightAnimation);
            }
        }
    }

    public TextView getBtnView() {
        return btnText;

    }


    public void setIsCanAllViewClick(boolean can) {
        canAllViewClick = can;


    }

    /**
     * Returns null if no instance has yet created the cache; getAdCache creates it instead.
     */
    public static AdCacheUtils getADCache() {
        return sharedAdCache;
    }

    public void setIsCanReload(boolean value) {
        canReload = value;
    }


    /**
     * Lazily creates the shared cache, so callers always get a non-null instance.
     */
    public static AdCacheUtils getAdCache() {
        if (sharedAdCache == null) {
            sharedAdCache = new AdCacheUtils();
        }

        return sharedAdCache;
    }
}
