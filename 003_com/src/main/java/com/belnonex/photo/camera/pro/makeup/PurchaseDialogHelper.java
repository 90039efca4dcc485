/*
 * Drives in-app purchases that remove ads or unlock all materials, plus a rewarded-video unlock of
 * a single hairstyle item. initBilling sets up a billing manager and checks inventory. It copies
 * ownership into LocalPurchaseManager's static flags and saved preferences and reports it through
 * the registered callbacks. The two dialogs start purchases through that same manager and update
 * the same flags, so initBilling has to run before any buy button is pressed. handleActivityResult
 * passes billing results to the manager, and release disposes it.
 */
package com.belnonex.photo.camera.pro.makeup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.prefs.MaterialProbation;
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.facealign.FaceAlignFixed;
import com.obvivex.libmakeup.hint.MakeupAnalytics;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.R;
import com.belnonex.photo.camera.pro.ad.VideoADUnclockUtil;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.inappbilling.BillingManager;
import org.obvivex.inappbilling.Inventory;
import org.obvivex.inappbilling.Purchase;

/**
 * 付费弹窗辅助类，负责处理与付费相关的UI和逻辑
 */
public class PurchaseDialogHelper {
    private static final String TAG = "MyLpSAct";

    /**
     * Set by initBilling and replaced by every restore; the buy buttons in both dialogs call
     * purchase on whichever instance is current.
     */
    private BillingManager billingHelper;
    /**
     * Must be an Activity, because initBilling and restorePurchases cast it; it also hosts the
     * dialogs and toasts.
     */
    private Context context;

    /**
     * Each of the three callbacks is optional and checked for null before use; a callback set
     * after setup has finished misses that setup's result.
     */
    private NoAdPurchaseCallback noAdCallback;
    private HairstylePurchaseCallback hairstyleCallback;
    private UnlockResultCallback unlockCallback;

    /**
     * Both are assigned at the end of showNoAdDialog; the close button removes pageSwitchRunnable
     * from this handler so no page switch runs after the dialog is gone.
     */
    private Handler handler;
    private Runnable pageSwitchRunnable;

    private VideoADUnclockUtil videoAdUnlockUtil;

    /**
     * Receives ownership of the no-ad item, either from setup or as the outcome of a no-ad
     * purchase.
     */
    public interface NoAdPurchaseCallback {
        void onNoAdResult(boolean isPurchased);
    }

    /**
     * Receives ownership of the unlock-all item, either from setup or from the unlock-all purchase
     * in the hairstyle dialog.
     */
    public interface HairstylePurchaseCallback {
        void onHairstyleResult(boolean isPurchased);
    }

    /**
     * Receives only the rewarded-video outcome; purchases never report through it.
     */
    public interface UnlockResultCallback {
        void onUnlockResult(boolean isSuccess);
    }

    /**
     * Only stores its arguments; billing is not ready until initBilling is called.
     */
    public PurchaseDialogHelper(Context context, VideoADUnclockUtil videoAdUnlockUtil) {
        this.context = context;
        this.videoAdUnlockUtil = videoAdUnlockUtil;
    }

    /**
     * 初始化计费辅助类
     */
    public void initBilling() {
        billingHelper = new BillingManager((Activity) context);
        String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        // Setup is asynchronous: the listener methods run later and are where the shared flags are
        // updated and the callbacks are told.
        billingHelper.setup(publicKey, new BillingManager.SetupListener() {
            @Override
            public void inventoryFailed(String s) {
                // On failure the in-memory flags are reloaded from what was last saved, so a user
                // who bought earlier keeps the benefit while the store is unreachable, and the
                // callbacks receive those saved values.
                LocalPurchaseManager.noAd = LocalPurchaseManager.isNoAd(context);
                if (PurchaseDialogHelper.this.noAdCallback != null) {
                    PurchaseDialogHelper.this.noAdCallback.onNoAdResult(LocalPurchaseManager.noAd);
                }
                LocalPurchaseManager.unlockAllMaterial = LocalPurchaseManager.isUnlockAllMaterial(context);
                if (PurchaseDialogHelper.this.hairstyleCallback != null) {
                    PurchaseDialogHelper.this.hairstyleCallback.onHairstyleResult(LocalPurchaseManager.unlockAllMaterial);
                }
            }

            @Override
            public void inventorySuccessful(Inventory inventory) {
                Log.d(TAG, "inventorySuccessful: success");
                // Ownership is simply whether the inventory holds a purchase for the sku. The
                // answer overwrites both the static flag and the saved value, so an item missing
                // from a successful query turns a stored true into false.
                Purchase item = inventory.getPurchase("id_makeup_no_ad");
                boolean isNoAd = item != null;
                LocalPurchaseManager.noAd = isNoAd;
                LocalPurchaseManager.saveNoAd(context, isNoAd);
                if (noAdCallback != null) {
                    noAdCallback.onNoAdResult(isNoAd);
                }

                // The same steps for the unlock-all item, reported through the hairstyle callback.
                item = inventory.getPurchase("id_makeup_hairstyle");
                boolean hasHairstyle = item != null;
                LocalPurchaseManager.unlockAllMaterial = hasHairstyle;
                LocalPurchaseManager.saveUnlockAllMaterial(context, hasHairstyle);
                if (hairstyleCallback != null) {
                    hairstyleCallback.onHairstyleResult(hasHairstyle);
                }
            }
        });
    }

    /**
     * 恢复购买
     */
    private void restorePurchases() {
        // Restore repeats a full setup with a new manager assigned to billingHelper, so later
        // purchases from either dialog go through this new instance.
        billingHelper = new BillingManager((Activity) context);
        String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper.setup(publicKey, new BillingManager.SetupListener() {
            @Override
            public void inventoryFailed(String s) {
                // A failed restore keeps the persisted flags. On both outcomes no callback fires,
                // so listeners must re-read LocalPurchaseManager.
                LocalPurchaseManager.noAd = LocalPurchaseManager.isNoAd(context);
                LocalPurchaseManager.unlockAllMaterial = LocalPurchaseManager.isUnlockAllMaterial(context);
                Toast.makeText(context, context.getString(R.string.restore_purchase_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void inventorySuccessful(Inventory inventory) {
                // The same ownership update as initBilling; success ends with a toast.
                Purchase item = inventory.getPurchase("id_makeup_no_ad");
                boolean isNoAd = item != null;
                LocalPurchaseManager.noAd = isNoAd;
                LocalPurchaseManager.saveNoAd(context, isNoAd);

                item = inventory.getPurchase("id_makeup_hairstyle");
                boolean hasHairstyle = item != null;
                LocalPurchaseManager.unlockAllMaterial = hasHairstyle;
                LocalPurchaseManager.saveUnlockAllMaterial(context, hasHairstyle);

                Toast.makeText(context, context.getString(R.string.restore_purchase_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示去广告弹窗
     */
    public void showNoAdDialog() {
        // Forces the unlock-all flag on in memory only, without saving it; below, this makes the
        // dialog drop its free-material page and its indicators.
        if (PrettyMakeupApplication.isReserved) {
            LocalPurchaseManager.unlockAllMaterial = true;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_purchase_no_ad);
        // Not cancelable, so the close button is the only way out and the only place the pending
        // page switch is removed.
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(R.id.btn_buy_no_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_purchase_btn");
                MakeupAnalytics.trackNoAdItemClick(context, "NoADPurchase_BtClick");
                // Uses the manager from initBilling or the latest restore; the dialog stays open
                // until a purchase succeeds.
                billingHelper.purchase("id_makeup_no_ad", new BillingManager.PurchaseListener() {
                    @Override
                    public void purchaseCanceled() {
                    }

                    @Override
                    public void purchaseSuccessful(Purchase purchase) {
                        MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_purchase_success_btn");
                        Toast.makeText(context, context.getString(R.string.purchasesuccess), Toast.LENGTH_SHORT).show();
                        // The flag is set and saved before the callback fires, so a callback that
                        // reads LocalPurchaseManager sees the new state.
                        LocalPurchaseManager.noAd = true;
                        LocalPurchaseManager.saveNoAd(context, true);
                        dialog.dismiss();
                        if (noAdCallback != null) {
                            noAdCallback.onNoAdResult(true);
                        }
                    }

                    @Override
                    public void purchaseFailed(String s) {
                        MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_purchase_failed_btn");
                        Toast.makeText(context, context.getString(R.string.purchasefail), Toast.LENGTH_SHORT).show();
                        // A failed purchase writes false to the flag and to storage, reports
                        // false, and leaves the dialog open for another try.
                        LocalPurchaseManager.noAd = false;
                        LocalPurchaseManager.saveNoAd(context, false);
                        if (noAdCallback != null) {
                            noAdCallback.onNoAdResult(false);
                        }
                    }
                });
            }
        });

        dialog.findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_restore_btn");
                // The restore outcome shows only as a toast and updated flags; this dialog is
                // neither refreshed nor closed.
                restorePurchases();
            }
        });

        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_pro_close_btn");
                dialog.dismiss();
                handler.removeCallbacks(pageSwitchRunnable);
            }
        });

        // Pages come in matching pairs, with index i of bgs and titles filling page i, so the two
        // arrays must keep equal length and order.
        int[] bgs = new int[]{
                R.drawable.bg_purchase_no_ad_dialog_no_ad,
                R.drawable.bg_purchase_no_ad_dialog_free_material
        };
        int[] titles = new int[]{
                R.string.txt_ad_no_ad,
                R.string.txt_all_material_for_free
        };
        // When everything is already unlocked, only the no-ad page remains, giving a one-page
        // pager.
        if (LocalPurchaseManager.unlockAllMaterial) {
            bgs = new int[]{
                    R.drawable.bg_purchase_no_ad_dialog_no_ad
            };
            titles = new int[]{
                    R.string.txt_ad_no_ad
            };
        }
        // Final copies, so the anonymous adapter can read whichever arrays were chosen.
        final int[] drawableIdList = bgs;
        final int[] stringIdList = titles;

        final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Two pages normally, one when materials are unlocked.
                return drawableIdList.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflated without a parent and then added by hand. The returned view is the key
                // that ViewPager later passes to isViewFromObject and destroyItem, which is why
                // both of them compare or remove that same view.
                View view = LayoutInflater.from(context).inflate(R.layout.item_purchase_no_ad_viewpager, null);
                ImageView ivContent = (ImageView) view.findViewById(R.id.iv_viewpager);
                ivContent.setBackgroundResource(drawableIdList[position]);
                TextView textView = (TextView) view.findViewById(R.id.txt_viewpager);
                textView.setText(stringIdList[position]);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });

        final View indicator1 = dialog.findViewById(R.id.viewpager_indicator1);
        final View indicator2 = dialog.findViewById(R.id.viewpager_indicator2);
        indicator1.setSelected(true);
        indicator2.setSelected(false);
        // A single page needs no indicators, so both are hidden rather than showing a lone
        // selected dot.
        if (LocalPurchaseManager.unlockAllMaterial) {
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only two indicators exist, so any page other than 0 lights the second one.
                if (i == 0) {
                    indicator1.setSelected(true);
                    indicator2.setSelected(false);
                } else {
                    indicator1.setSelected(false);
                    indicator2.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // A one-element array serves as a counter the runnable can change. Trace: at 1200 ms count
        // becomes 1, page 0 moves to 1, and since 1 < 2 it posts again; at 2400 ms count becomes
        // 2, page 1 moves back to 0, and nothing is posted, so the pager switches twice and stops.
        final int[] count = new int[]{0};
        handler = new Handler();
        pageSwitchRunnable = new Runnable() {
            @Override
            public void run() {
                count[0]++;
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
                if (count[0] < 2) {
                    handler.postDelayed(pageSwitchRunnable, 1200);
                }
            }
        };
        handler.postDelayed(pageSwitchRunnable, 1200);
    }

    /**
     * 释放计费资源
     */
    public void release() {
        // Disposes only the current manager, and does nothing before initBilling has run.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
    }

    /**
     * 处理Activity结果（计费相关）
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when billing was never set up, leaving the host to handle the result
        // itself.
        if (billingHelper == null || billingHelper.getIabHelper() == null) {
            return false;
        }
        // True means the billing helper consumed this result and the host should not process it
        // further.
        if (billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
            return true;
        }
        return false;
    }

    public void setNoAdCallback(NoAdPurchaseCallback callback) {
        this.noAdCallback = callback;
    }

    public void setHairstyleCallback(HairstylePurchaseCallback callback) {
        this.hairstyleCallback = callback;
    }

    public void setUnlockCallback(UnlockResultCallback callback) {
        this.unlockCallback = callback;
    }

    /**
     * 显示发型付费弹窗
     * @param layerItem 要设置的发型数据
     */
    public void showVipDialog(final LayerItem layerItem, final ViewGroup flRoot) {
        // Offers three routes for the given item: a rewarded video that unlocks only this item,
        // the unlock-all purchase, or a restore.
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_vip);
        dialog.setCancelable(false);
        final BeautyStickerView bsvWigPreview = (BeautyStickerView) dialog.findViewById(R.id.vip_wig_preview);
        // The model image comes from assets and shows at once. The wig image from layerItem loads
        // through Glide and is placed on the preview as a sticker only when ready, so the dialog
        // may first show without it.
        Bitmap bmStand = BitmapUtil.getImageFromAssets(context.getResources(), "makeup/img_wig_store_vip_wig_model.png");
        bsvWigPreview.setBitmap(bmStand);
        Glide.with(context).load(layerItem.getImagePath()).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                FaceAlignFixed bitmapFaceAlign = new FaceAlignFixed(context);
                bitmapFaceAlign.setBitmap(resource);
                bsvWigPreview.setSticker(bitmapFaceAlign);
            }
        });
        dialog.show();

        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "back");
                dialog.dismiss();
            }
        });

        // The video overlay is inflated into flRoot, hidden and brought to the front before any
        // click, so it covers the other children when shown. If no inflater is available,
        // videoView stays null, and every later use checks for that.
        final View videoView;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // attachToRoot is false so that flRoot's layout params apply while the view is added
            // explicitly on the next line.
            videoView = inflater.inflate(R.layout.view_admobvideo_dialog, flRoot, false);
            flRoot.addView(videoView);
            videoView.setVisibility(View.GONE);
            flRoot.bringChildToFront(videoView);
        } else {
            videoView = null;
        }

        dialog.findViewById(R.id.btn_video_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "watch ad");
                VideoADUnclockUtil videoADUnclockUtil = VideoADUnclockUtil.getUnclockUtil(context);
                // The listener is installed before startUnclockRes so the outcome of this run
                // reaches these handlers; that outcome arrives after the dialog has been
                // dismissed.
                videoADUnclockUtil.setVideoADUnclockInterface(new VideoADUnclockUtil.VideoADUnclockInterface() {
                    @Override
                    public void unclockResSuccess() {
                        // Success removes the overlay, marks just this layerItem as unlocked
                        // through MaterialProbation, then reports true; the unlock-all flag is not
                        // touched.
                        Toast.makeText(context, context.getString(R.string.unlocksuccess), Toast.LENGTH_SHORT).show();
                        if (videoView != null) {
                            videoView.setVisibility(View.GONE);
                            flRoot.removeView(videoView);
                        }
                        // 解锁发型（试用）
                        MaterialProbation.markUnlocked(context, layerItem);
                        if (unlockCallback != null) {
                            unlockCallback.onUnlockResult(true);
                        }
                    }

                    @Override
                    public void unclockResFaild() {
                        // Failure removes the overlay and reports false; nothing is marked
                        // unlocked.
                        Toast.makeText(context, context.getString(R.string.unlockfailed), Toast.LENGTH_SHORT).show();
                        if (videoView != null) {
                            videoView.setVisibility(View.GONE);
                            flRoot.removeView(videoView);
                        }
                        if (unlockCallback != null) {
                            unlockCallback.onUnlockResult(false);
                        }
                    }
                });
                // The overlay appears while the video runs and the dialog closes at once, so the
                // outcome is seen only through the listener.
                videoADUnclockUtil.startUnclockRes();
                if (videoView != null) {
                    videoView.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_unlock_all_material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "purchase");
                // Buys the unlock-all item; its result goes to hairstyleCallback, not
                // unlockCallback.
                billingHelper.purchase("id_makeup_hairstyle", new BillingManager.PurchaseListener() {
                    @Override
                    public void purchaseCanceled() {
                    }

                    @Override
                    public void purchaseSuccessful(Purchase purchase) {
                        MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "purchaseSuccess");
                        Toast.makeText(context, context.getString(R.string.purchasesuccess), Toast.LENGTH_SHORT).show();
                        // Saved before the callback, as in the no-ad purchase, and the dialog
                        // closes only on this path.
                        LocalPurchaseManager.unlockAllMaterial = true;
                        LocalPurchaseManager.saveUnlockAllMaterial(context, true);
                        dialog.dismiss();
                        if (hairstyleCallback != null) {
                            hairstyleCallback.onHairstyleResult(true);
                        }
                    }

                    @Override
                    public void purchaseFailed(String error) {
                        MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "purchaseFailed");
                        Toast.makeText(context, context.getString(R.string.purchasefail), Toast.LENGTH_SHORT).show();
                        // Failure writes false to memory and storage and keeps the dialog open.
                        LocalPurchaseManager.unlockAllMaterial = false;
                        LocalPurchaseManager.saveUnlockAllMaterial(context, false);
                        if (hairstyleCallback != null) {
                            hairstyleCallback.onHairstyleResult(false);
                        }
                    }
                });
            }
        });

        dialog.findViewById(R.id.btn_purchase_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A restore does not refresh or dismiss this dialog; callers see the result only
                // through LocalPurchaseManager.
                restorePurchases();
            }
        });
    }
}
