/*
 * Sells and restores two in-app products, a no-ad product and a hairstyle product that unlocks all
 * material, and shows the two dialogs that offer them. initBilling and restorePurchases each build
 * a new InAppPurchaseHelper and query the inventory. They copy ownership of the two product ids
 * into LocalPurchaseManager's static flags and its saved state. The dialogs' purchase buttons call
 * purchase on whatever helper purchaseHelper holds, so one of those two methods must run first.
 * Results reach the host through the three listener fields. The host activity is expected to pass
 * activity results to handleActivityResult and to call dispose when it is finished.
 */
package com.belnonex.photo.camera.pro.p154b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.obvivex.libbeautycommon.p088h.MaterialProbationManager;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.p099e.WigStoreVipPreviewSticker;
import com.obvivex.libmakeup.p100f.PointEventUtil;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.belnonex.photo.camera.pro.p148ad.VideoADUnclockUtil;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.inappbilling.InAppPurchaseHelper;
import org.obvivex.inappbilling.Inventory;
import org.obvivex.inappbilling.Purchase;

/**
 * 内购逻辑管理器。
 * 包括无广告弹窗、发型 VIP 弹窗、恢复购买等功能。
 */
public class PurchaseAgent {

    /**
     * Cast to Activity in initBilling and restorePurchases, so it must be an Activity instance; it
     * also serves the dialogs, toasts, string lookups and analytics events.
     */
    public Context context;
    /**
     * Null until initBilling or restorePurchases runs, and each of those calls replaces the
     * previous reference; the buy buttons in both dialogs dereference it without a null check.
     */
    public InAppPurchaseHelper purchaseHelper;
    private VideoADUnclockUtil videoAdUnclockUtil;

    // 无广告弹窗中 ViewPager 自动滚动的 Handler 和 Runnable
    public Handler handler;
    /**
     * Both are reassigned on every showNoAdDialog call; the close button of the most recent dialog
     * uses them to cancel any pending auto-scroll post.
     */
    public Runnable autoScrollRunnable;

    /**
     * Only stores references; no billing work starts until initBilling or restorePurchases is
     * called.
     */
    public PurchaseAgent(Context context, VideoADUnclockUtil videoAdUnclockUtil) {
        this.context = context;
        this.videoAdUnclockUtil = videoAdUnclockUtil;
    }

    // ========== 回调接口 ==========

    public interface NoAdListener {
        /**
         * Receives the resolved no-ad state after an initBilling query, whether it succeeds or
         * fails, and after a purchase attempt from the no-ad dialog; restorePurchases never calls
         * it.
         */
        void onNoAdPurchaseChanged(boolean noAd);
    }

    public interface HairStyleListener {
        /**
         * Receives the unlock-all state after an initBilling query and after a purchase attempt
         * from the hairstyle dialog; restorePurchases never calls it.
         */
        void onHairStylePurchaseChanged(boolean unlockedAll);
    }

    public interface UnlockListener {
        /**
         * Called from the video-ad callbacks in showWigVipDialog, with true after a successful
         * unlock and false after a failed one.
         */
        void onUnlockResult(boolean success);
    }

    /**
     * All three stay null until their setters run, and every call site checks for null before
     * notifying.
     */
    public NoAdListener noAdListener;
    public HairStyleListener hairStyleListener;
    public UnlockListener unlockListener;

    // ========== 初始化内购 ==========

    /**
     * 初始化内购辅助类，查询已购商品状态。
     */
    public void initBilling() {
        // Throws ClassCastException if the context is not an Activity.
        purchaseHelper = new InAppPurchaseHelper((Activity) context);
        purchaseHelper.startSetup("YOUR_GOOGLE_PLAY_PUBLIC_KEY", new InAppPurchaseHelper.QueryInventoryListener() {

            @Override
            public void onQueryFailed(String errorMsg) {
                // 初始化失败时读取本地保存的状态
                LocalPurchaseManager.noAd = LocalPurchaseManager.isNoAd(context);
                if (noAdListener != null) {
                    noAdListener.onNoAdPurchaseChanged(LocalPurchaseManager.noAd);
                }
                // The same fallback for the unlock-all flag, followed by its own listener.
                LocalPurchaseManager.unlockAllMaterial = LocalPurchaseManager.isUnlockAllMaterial(context);
                if (hairStyleListener != null) {
                    hairStyleListener.onHairStylePurchaseChanged(LocalPurchaseManager.unlockAllMaterial);
                }
            }

            @Override
            public void onQuerySuccess(Inventory inventory) {
                Log.d("MyLpSAct", "inventorySuccessful: success");
                // 查询无广告商品
                Purchase noAdPurchase = inventory.getPurchase("id_makeup_no_ad");
                // The store result overwrites local state; an inventory without this id gives
                // false and replaces any true that was saved before.
                boolean noAd = (noAdPurchase != null);
                LocalPurchaseManager.noAd = noAd;
                // Saved so that a later failed query can fall back on this value.
                LocalPurchaseManager.saveNoAd(context, noAd);
                if (noAdListener != null) {
                    noAdListener.onNoAdPurchaseChanged(noAd);
                }

                // 查询发型（解锁全部素材）商品
                Purchase hairStylePurchase = inventory.getPurchase("id_makeup_hairstyle");
                // Same rule as the no-ad product: a missing purchase gives false, which is saved
                // and broadcast.
                boolean unlockAll = (hairStylePurchase != null);
                LocalPurchaseManager.unlockAllMaterial = unlockAll;
                LocalPurchaseManager.saveUnlockAllMaterial(context, unlockAll);
                if (hairStyleListener != null) {
                    hairStyleListener.onHairStylePurchaseChanged(unlockAll);
                }
            }
        });
    }

    // ========== 恢复购买 ==========

    /**
     * 恢复购买。
     */
    public void restorePurchases() {
        // Replaces purchaseHelper, so later purchases from either dialog go through this new
        // helper.
        purchaseHelper = new InAppPurchaseHelper((Activity) context);
        purchaseHelper.startSetup("YOUR_GOOGLE_PLAY_PUBLIC_KEY", new InAppPurchaseHelper.QueryInventoryListener() {

            @Override
            public void onQueryFailed(String errorMsg) {
                // 恢复购买失败，读取本地保存的状态
                LocalPurchaseManager.noAd = LocalPurchaseManager.isNoAd(context);
                LocalPurchaseManager.unlockAllMaterial = LocalPurchaseManager.isUnlockAllMaterial(context);
                Toast.makeText(context, context.getString(R.string.restore_purchase_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onQuerySuccess(Inventory inventory) {
                // Same ownership rule as initBilling, but the only feedback is a toast; no
                // listeners fire.
                boolean noAd = inventory.getPurchase("id_makeup_no_ad") != null;
                LocalPurchaseManager.noAd = noAd;
                LocalPurchaseManager.saveNoAd(context, noAd);

                boolean unlockAll = inventory.getPurchase("id_makeup_hairstyle") != null;
                LocalPurchaseManager.unlockAllMaterial = unlockAll;
                LocalPurchaseManager.saveUnlockAllMaterial(context, unlockAll);

                Toast.makeText(context, context.getString(R.string.restore_purchase_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ========== 无广告弹窗 ==========

    /**
     * 显示无广告弹窗，包含购买无广告按钮、恢复购买按钮、关闭按钮和 ViewPager 图片轮播。
     */
    public void showNoAdDialog() {
        // Sets the flag in memory only, without saving it; this makes the carousel below show a
        // single page.
        if (PrettyMakeupApplication.isReserved) {
            LocalPurchaseManager.unlockAllMaterial = true;
        }

        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_purchase_no_ad);
        // The back key cannot close the dialog; it closes on a successful purchase or through the
        // close button, and restore leaves it open.
        dialog.setCancelable(false);
        dialog.show();

        // 购买无广告按钮
        dialog.findViewById(R.id.btn_buy_no_ad).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_purchase_btn");
                PointEventUtil.logNoAdItemClick(context, "NoADPurchase_BtClick");
                // Needs purchaseHelper to be set by an earlier initBilling or restorePurchases.
                purchaseHelper.purchase("id_makeup_no_ad", new InAppPurchaseHelper.PurchaseListener() {

                    @Override
                    public void onPurchaseSuccess(Purchase purchase) {
                        MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_purchase_success_btn");
                        Toast.makeText(context, context.getString(R.string.purchasesuccess), Toast.LENGTH_SHORT).show();
                        // Marks the purchase in memory and in saved state before dismissing and
                        // notifying, so listeners see a state that is already stored.
                        LocalPurchaseManager.noAd = true;
                        LocalPurchaseManager.saveNoAd(context, true);
                        dialog.dismiss();
                        if (noAdListener != null) {
                            noAdListener.onNoAdPurchaseChanged(true);
                        }
                    }

                    @Override
                    public void onPurchaseFailed(String errorMsg) {
                        MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_purchase_failed_btn");
                        Toast.makeText(context, context.getString(R.string.purchasefail), Toast.LENGTH_SHORT).show();
                        // A failed purchase writes false to saved state and tells the listener,
                        // even if it had been true before.
                        LocalPurchaseManager.noAd = false;
                        LocalPurchaseManager.saveNoAd(context, false);
                        if (noAdListener != null) {
                            noAdListener.onNoAdPurchaseChanged(false);
                        }
                    }

                    // A cancel leaves state alone and keeps the dialog open.
                    @Override
                    public void onPurchaseCanceled() {
                    }
                });
            }
        });

        // 恢复购买按钮
        dialog.findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_restore_btn");
                // Runs a new inventory query with a new helper; the result shows only as a toast.
                restorePurchases();
            }
        });

        // 关闭弹窗按钮
        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HomePageEvent", "homepage_top_pro_close_btn");
                dialog.dismiss();
                // Cancels any pending auto-scroll post so it cannot touch the pager after the
                // dialog is gone.
                handler.removeCallbacks(autoScrollRunnable);
            }
        });

        // 初始化 ViewPager 图片轮播
        int[] images = {R.drawable.bg_purchase_no_ad_dialog_no_ad,
                R.drawable.bg_purchase_no_ad_dialog_free_material};
        // images and texts are parallel arrays: page i shows images[i] with texts[i].
        int[] texts = {R.string.txt_ad_no_ad, R.string.txt_all_material_for_free};

        // 已解锁全部素材时只显示无广告背景，不显示免费素材
        final int[] iArrF = LocalPurchaseManager.unlockAllMaterial
                ? new int[]{R.drawable.bg_purchase_no_ad_dialog_no_ad}
                : images;
        // iArrF and iArrF2 must stay the same length, because getCount uses iArrF.length and
        // instantiateItem indexes both arrays.
        final int[] iArrF2 = LocalPurchaseManager.unlockAllMaterial
                ? new int[]{R.string.txt_ad_no_ad}
                : texts;

        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                // Each page is inflated without a parent and then added to the container by hand,
                // as PagerAdapter expects.
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_purchase_no_ad_viewpager, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_viewpager);
                imageView.setBackgroundResource(iArrF[position]);
                TextView textView = (TextView) view.findViewById(R.id.txt_viewpager);
                textView.setText(iArrF2[position]);
                container.addView(view);
                // The returned view is the page's key object, which is why isViewFromObject
                // compares by identity.
                return view;
            }

            @Override
            public void destroyItem(android.view.ViewGroup container, int position,
                                    Object object) {
                // Removes the page view that instantiateItem added.
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @Override
            public int getCount() {
                // Gives two pages normally and one when unlockAllMaterial is set.
                return iArrF.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // 底部指示器初始化
        final View indicatorOne = dialog.findViewById(R.id.viewpager_indicator1);
        final View indicatorTwo = dialog.findViewById(R.id.viewpager_indicator2);
        // Marks page 0 active to match the pager's starting position set below.
        indicatorOne.setSelected(true);
        indicatorTwo.setSelected(false);
        // 仅展示背景图时不显示指示器
        if (LocalPurchaseManager.unlockAllMaterial) {
            // A single page needs no indicators.
            indicatorOne.setVisibility(View.GONE);
            indicatorTwo.setVisibility(View.GONE);
        }

        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // There are only two indicators, so any page other than 0 lights the second one.
                if (position == 0) {
                    indicatorOne.setSelected(true);
                    indicatorTwo.setSelected(false);
                } else {
                    indicatorOne.setSelected(false);
                    indicatorTwo.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 自动滚动两次，每次间隔 1200ms
        final int[] scrollCount = {0};
        handler = new Handler();
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first run makes the count 1, moves page 0 to 1 and posts again; the
                // second run makes it 2, moves back to 0 and stops. That is two flips, 1200 ms
                // apart.
                scrollCount[0]++;
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                }
                // Posting again only while the count is below 2 is what limits the carousel to two
                // flips.
                if (scrollCount[0] < 2) {
                    handler.postDelayed(autoScrollRunnable, 1200);
                }
            }
        };
        // The first flip happens 1200 ms after the dialog is shown.
        handler.postDelayed(autoScrollRunnable, 1200);
    }

    // ========== 内购资源释放 & Activity 结果处理 ==========

    /**
     * 销毁内购辅助类，释放资源。
     */
    public void dispose() {
        // Does nothing when neither initBilling nor restorePurchases has run.
        if (purchaseHelper != null) {
            purchaseHelper.dispose();
        }
    }

    /**
     * 处理 Activity 结果，转发给 IABUtil 处理购买回调。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的 Intent 数据
     * @return 如果事件被 IABUtil 处理了则返回 true，否则返回 false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Returns false when there is no helper yet, or when the underlying IAB helper does not
        // claim this request, so the activity can handle the result itself.
        if (purchaseHelper != null && purchaseHelper.getIabHelper() != null) {
            if (purchaseHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                Log.d("MyLpSAct", "onActivityResult handled by IABUtil.");
                return true;
            }
        }
        return false;
    }

    // ========== 回调 setter ==========

    public void setNoAdListener(NoAdListener listener) {
        this.noAdListener = listener;
    }

    public void setHairStyleListener(HairStyleListener listener) {
        this.hairStyleListener = listener;
    }

    public void setUnlockListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    // ========== 发型试用弹窗 ==========

    /**
     * 显示发型 VIP 试用/购买弹窗。
     * - 使用 R.layout.dialog_vip 布局
     * - BeautyStickerView 预览贴纸
     * - 返回按钮、看广告解锁、解锁全部素材、恢复购买
     *
     * @param material      当前发型素材对象
     * @param containerView 用于显示广告的父容器
     */
    public void showWigVipDialog(final LayerItem material, final ViewGroup containerView) {
        // Not cancelable, like the no-ad dialog; it closes through the back button, the ad button
        // or a successful purchase.
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_vip);
        dialog.setCancelable(false);

        final BeautyStickerView mBeautyStickerView =
                (BeautyStickerView) dialog.findViewById(R.id.vip_wig_preview);
        // The base model image is set at once, so the preview has a background before the wig
        // image finishes loading.
        mBeautyStickerView.setBitmap(
                BitmapUtil.loadBitmap(context.getResources(), "makeup/img_wig_store_vip_wig_model.png"));
        // Glide loads the material image asynchronously; the wig sticker is attached in
        // onResourceReady, which can be after the dialog is shown.
        Glide.with(context).load(material.getImagePath())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                WigStoreVipPreviewSticker beautyzb = new WigStoreVipPreviewSticker(context);
                beautyzb.setBitmap(resource);
                mBeautyStickerView.setSticker(beautyzb);
            }
        });

        dialog.show();

        // 返回按钮
        dialog.findViewById(R.id.btn_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "back");
                dialog.dismiss();
            }
        });

        // 广告逻辑和视图初始化
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view2;
        if (inflater != null) {
            // Inflated with attachToRoot false and then added by hand. It starts hidden and is
            // raised to the top so that, once shown, it covers its siblings while the ad plays.
            view2 = inflater.inflate(R.layout.view_admobvideo_dialog, containerView, false);
            containerView.addView(view2);
            view2.setVisibility(View.GONE);
            containerView.bringChildToFront(view2);
        } else {
            view2 = null;
        }
        dialog.findViewById(R.id.btn_video_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "watch ad");
                // The util is taken from getUnclockUtil(context) for each click, not from the
                // videoAdUnclockUtil field.
                VideoADUnclockUtil currentADUtis = VideoADUnclockUtil.getUnclockUtil(context);
                // The callback is set before startUnclockRes so that the ad's outcome reaches this
                // handler.
                currentADUtis.setVideoADUnclockInterface(new VideoADUnclockUtil.VideoADUnclockInterface() {
                    @Override
                    public void unclockResSuccess() {
                        Toast.makeText(context, context.getString(R.string.unlocksuccess), Toast.LENGTH_SHORT).show();
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                            // Both outcomes hide and detach the overlay, so it is added at most
                            // once per dialog and removed once the ad finishes.
                            containerView.removeView(view2);
                        }
                        // Only a successful ad unlocks this one material; it does not touch the
                        // unlock-all flag.
                        MaterialProbationManager.markProbationUnlocked(context, material);
                        if (unlockListener != null) {
                            unlockListener.onUnlockResult(true);
                        }
                    }

                    @Override
                    public void unclockResFaild() {
                        Toast.makeText(context, context.getString(R.string.unlockfailed), Toast.LENGTH_SHORT).show();
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                            containerView.removeView(view2);
                        }
                        if (unlockListener != null) {
                            unlockListener.onUnlockResult(false);
                        }
                    }
                });
                currentADUtis.startUnclockRes();
                if (view2 != null) {
                    // The overlay appears while the ad runs, and the dialog closes at once; the
                    // outcome comes only through unlockListener.
                    view2.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        // 解锁全部素材 - 直接购买
        dialog.findViewById(R.id.btn_unlock_all_material).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "purchase");
                // Same product id that initBilling and restorePurchases check for the unlock-all
                // flag.
                purchaseHelper.purchase("id_makeup_hairstyle", new InAppPurchaseHelper.PurchaseListener() {

                    @Override
                    public void onPurchaseSuccess(Purchase purchase) {
                        MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "purchaseSuccess");
                        Toast.makeText(context, context.getString(R.string.purchasesuccess), Toast.LENGTH_SHORT).show();
                        // Success writes true to memory and saved state before dismissing and
                        // notifying hairStyleListener.
                        LocalPurchaseManager.unlockAllMaterial = true;
                        LocalPurchaseManager.saveUnlockAllMaterial(context, true);
                        dialog.dismiss();
                        if (hairStyleListener != null) {
                            hairStyleListener.onHairStylePurchaseChanged(true);
                        }
                    }

                    @Override
                    public void onPurchaseFailed(String errorMsg) {
                        MobclickAgent.onEvent(context, "A_HairStyle_Pro_Dialog_Count", "purchaseFailed");
                        Toast.makeText(context, context.getString(R.string.purchasefail), Toast.LENGTH_SHORT).show();
                        // A failed purchase writes false to saved state and notifies the listener,
                        // even if the flag had been true; the dialog stays open.
                        LocalPurchaseManager.unlockAllMaterial = false;
                        LocalPurchaseManager.saveUnlockAllMaterial(context, false);
                        if (hairStyleListener != null) {
                            hairStyleListener.onHairStylePurchaseChanged(false);
                        }
                    }

                    // A cancel changes nothing and leaves the dialog open.
                    @Override
                    public void onPurchaseCanceled() {
                    }
                });
            }
        });

        // 恢复购买
        dialog.findViewById(R.id.btn_purchase_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the no-ad dialog's restore button, this one records no analytics event;
                // it does not close the dialog either.
                restorePurchases();
            }
        });
    }
}
