/*
 * Backs a store list whose rows are local wig bitmaps followed by downloadable LayerItem
 * materials, each drawn as a WigStoreThumbSticker on a BeautyStickerView over a shared source
 * bitmap. Positions below resCount index ImagesRes, and higher positions index the material list
 * after subtracting resCount. A click reports a locked VIP item, starts a download or reports a
 * selection, depending on the material's state. downloadingFlags marks rows with a download in
 * progress; download callbacks clear the flag and refresh the row, while listeners receive start,
 * progress and selection events.
 */
package com.obvivex.libmakeup.p095a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.online.http.FileDownloadTask;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.p089i.StickerInfo;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.MaterialRes;
import com.obvivex.libmakeup.p099e.WigStoreThumbSticker;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;

public class WigStoreDownloadListAdapter extends RecyclerView.Adapter {

    public interface DownloadProgressListener {
        /**
         * isStart is true once with progress 0 when a download begins; later calls pass false and
         * the first progress value from the download task.
         */
        void onDownloadProgress(boolean isStart, int position, int progress);
    }

    public interface OnLockedItemClickListener {
        void onLockedItemClick(int position, LayerItem materialRes);
    }

    public interface StoreItemListener extends DownloadProgressListener {
        /**
         * Called for a local row or a material that is not VIP and is already downloaded.
         */
        void onItemSelected(int position);
    }

    /**
     * One slot per adapter position, 1 while that row downloads and 0 otherwise. updateCounts
     * replaces it with an all-zero array, so changing the materials drops any in-progress markers.
     */
    public int[] downloadingFlags;
    private List<LayerItem> materials;
    private ImagesRes imagesRes;
    /**
     * -1 means no row shows the selection flag; onBindViewHolder compares it against each
     * position.
     */
    private int selectedIndex = -1;
    /**
     * Optional backgrounds for the selected flag: the first-position resource applies only at
     * position 0 and this one at every other position. A value of 0 leaves the existing
     * background.
     */
    private int selectedBgResId;
    private int selectedFirstBgResId;
    public StoreItemListener itemListener;
    public OnLockedItemClickListener lockedItemListener;
    public Context context;
    private int resCount;
    private int materialCount;
    public StickerInfo stickerInfo;
    /**
     * Optional string resources per local row; a null array or a 0 entry gives an empty name with
     * a transparent background.
     */
    private int[] nameResIds;
    public Bitmap srcBitmap;
    /**
     * Items per screen width. Holders divide the screen width by it, so it must be nonzero before
     * the first holder is created.
     */
    private int columnCount;

    /**
     * materialRes may be null, which leaves only the local images. The source bitmap reference is
     * copied from BmpData here, so later reassignment of that static field does not reach this
     * adapter.
     */
    public WigStoreDownloadListAdapter(Context context, ImagesRes imagesRes, MaterialRes materialRes, StickerInfo stickerInfo) {
        this.context = context;
        this.imagesRes = imagesRes;
        if (materialRes != null) {
            materials = materialRes.getMaterialResList();
        }
        updateCounts();
        this.srcBitmap = BmpData.sSrcBmp;
        this.stickerInfo = stickerInfo;
    }

    public void setStickerInfo(StickerInfo stickerInfo) {
        this.stickerInfo = stickerInfo;
    }

    public void setMaterialRes(MaterialRes materialRes) {
        // Unlike the constructor, this needs a non-null materialRes; the counts and flag array are
        // then rebuilt for the new total.
        materials = materialRes.getMaterialResList();


        updateCounts();

    }

    public void setOnLockedItemClickListener(OnLockedItemClickListener lockedItemListener) {
        this.lockedItemListener = lockedItemListener;
    }

    private void updateCounts() {
        // resCount keeps its previous value when imagesRes is null. The flag array length equals
        // getItemCount(), so 3 images and 5 materials give 8 slots.
        if (imagesRes != null) resCount = imagesRes.getCount();
        if (materials != null) materialCount = materials.size();
        else materialCount = 0;
        downloadingFlags = new int[resCount + materialCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // columnCount is read only when a holder is created, so calling setColumnCount later does
        // not resize existing holders.
        return new StoreViewHolder(context,LayoutInflater.from(context).inflate(R.layout.item_wig_store_download_thumb_list, parent, false), srcBitmap, columnCount);
    }
    public void setColumnCount(int cnt)
    {
        this.columnCount = cnt;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final StoreViewHolder storeViewHolder = (StoreViewHolder) holder;


        // Selection styling is reset on every bind because holders are recycled, otherwise a
        // reused row would keep the previous item's flag and colours.
        if (selectedIndex == position) {
            if (selectedFirstBgResId != 0 && selectedIndex == 0) {
                storeViewHolder.selectedFlag.setBackgroundResource(selectedFirstBgResId);
            } else if (selectedBgResId != 0 && selectedIndex != 0) {
                storeViewHolder.selectedFlag.setBackgroundResource(selectedBgResId);
            }
            storeViewHolder.selectedFlag.setVisibility(View.VISIBLE);

            if (storeViewHolder.nameText != null) {
                storeViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                storeViewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }

        } else {
            storeViewHolder.selectedFlag.setVisibility(View.GONE);
            if (storeViewHolder.nameText != null) {
                storeViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                storeViewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }

        }
        // The loading view follows the download flag here; material rows show it again below while
        // their icon loads.
        if (downloadingFlags[position] == 1) {
            storeViewHolder.loadingView.setVisibility(View.VISIBLE);
        } else {
            storeViewHolder.loadingView.setVisibility(View.GONE);
        }

        LayerItem material = null;
        // Local rows build the sticker synchronously and copy the shared user matrix, so each
        // thumbnail gets the same placement. These rows never show the download or VIP marks.
        if (resCount > 0 && position >= 0 && position < resCount) {
            WigStoreThumbSticker st = new WigStoreThumbSticker(context, srcBitmap);
            st.setBitmap(imagesRes.getBitmap(position));
            if (stickerInfo != null) {
                st.getStickerInfo().setUserMatrix(stickerInfo.getUserMatrix());
            }
            storeViewHolder.stickerView.setSticker(st);
            storeViewHolder.downloadFlag.setVisibility(View.GONE);
            storeViewHolder.vipFlag.setVisibility(View.GONE);

            if (storeViewHolder.nameText != null) {
                if (nameResIds != null && nameResIds[position] != 0) {
                    storeViewHolder.nameText.setText(nameResIds[position]);
                } else {
                    storeViewHolder.nameText.setText("");
                    storeViewHolder.nameText.setBackgroundColor(0);
                }
            }

        }
        // With resCount 3, position 4 maps to material index 1; for local positions the index is
        // negative and this block is skipped.
        int reviseMaterialPos = position - resCount;
        if (materialCount > 0 && reviseMaterialPos >= 0 && reviseMaterialPos < materialCount) {
            // The old sticker is cleared so a recycled holder does not show the previous item's
            // image while the icon loads.
            storeViewHolder.loadingView.setVisibility(View.VISIBLE);
            final LayerItem storeMaterial = materials.get(reviseMaterialPos);
            final BeautyStickerView beautyStickerView = new WeakReference<BeautyStickerView>(storeViewHolder.stickerView).get();
            beautyStickerView.setSticker(null);
            // The icon URL is kept as a tag so the asynchronous callback can check that this view
            // still belongs to the same material.
            beautyStickerView.setTag(storeMaterial.getIconUrl());
            Glide.with(this.context).load(storeMaterial.getIconUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // the holder may have been rebound to another item while loading
                    if ((storeMaterial.getIconUrl()).equals(beautyStickerView.getTag())) {
                        WigStoreThumbSticker st = new WigStoreThumbSticker(context, srcBitmap);
                        st.setBitmap(resource);
                        if (stickerInfo != null) {
                            st.getStickerInfo().setUserMatrix(stickerInfo.getUserMatrix());
                        }
                        beautyStickerView.setSticker(st);
                        // Keeps the loading view up while this row is downloading; the length
                        // check covers a flag array that was rebuilt shorter.
                        if (position < downloadingFlags.length && downloadingFlags[position] != 1)
                            storeViewHolder.loadingView.setVisibility(View.GONE);
                    }
                }
            });

            if (storeMaterial.isDownloaded())
                storeViewHolder.downloadFlag.setVisibility(View.GONE);
            else
                storeViewHolder.downloadFlag.setVisibility(View.VISIBLE);

            if (storeViewHolder.nameText != null) {
                storeViewHolder.nameText.setText(storeMaterial.getName());
            }
            if (storeViewHolder.vipFlag != null) {
                if (storeMaterial.isVip()) {
                    storeViewHolder.vipFlag.setVisibility(View.VISIBLE);
                } else {
                    storeViewHolder.vipFlag.setVisibility(View.GONE);
                }
            }
            material = storeMaterial;
        }
        // finalMaterial is null for local rows, which sends their clicks straight to
        // onItemSelected.
        final LayerItem finalMaterial = material;
        storeViewHolder.stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a row that is downloading are ignored; position is the one captured
                // when the row was bound.
                if (downloadingFlags[position] != 1) {


                    // An analytics event labelled with the current gender and position is logged
                    // for every accepted click, before the branch below.
                    if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
                        MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Click", "hairstyle_store_girl(" + position + ")");
                    } else {
                        MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Click", "hairstyle_store_boy(" + position + ")");
                    }
                    // VIP materials go to the locked-item listener even if they are downloaded.
                    // Only items that are not VIP and not downloaded start a download.
                    if (finalMaterial != null && finalMaterial.isVip()) {
                        if (lockedItemListener != null) {
                            lockedItemListener.onLockedItemClick(position, finalMaterial);
                        }
                    } else if (finalMaterial != null && !finalMaterial.isDownloaded()) {
                        if (isSupportedVersion(finalMaterial)) {
                            // The flag is set and the row redrawn before the download starts, so
                            // the loading view shows and further clicks are blocked until a
                            // callback clears the flag.
                            downloadingFlags[position] = 1;
                            notifyItemChanged(position);
                            if (itemListener != null)
                                itemListener.onDownloadProgress(true, position, 0);
                            downloadMaterial(finalMaterial, position);
                        } else {
                            showVersionUnsupportedDialog();
                        }
                    } else {
                        if (itemListener != null) itemListener.onItemSelected(position);
                    }


                }
            }
        });

    }

    /**
     * An item counts as supported when its minimum version is not newer than the installed version
     * name. Any exception also counts as supported, so the download goes ahead.
     */
    public boolean isSupportedVersion(LayerItem materialRes) {
        try {
            return AppVersionUtil.compareVersionNames(materialRes.getMinVersion(), AppVersionUtil.getVersionName(context)) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Skipped when the context is not an Activity or is finishing. Back and outside touches cannot
     * cancel the dialog. "Later" dismisses it, and "update now" opens the store page with
     * ACTION_VIEW and leaves the dialog open.
     */
    public void showVersionUnsupportedDialog() {
        if (isContextFinishing()) return;
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContextFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belnonex.photo.camera.beauty.pro"));
                context.startActivity(intent);
            }
        });
    }

    public boolean isContextFinishing() {
        // A context that is not an Activity counts as finishing, so no dialog is shown from it.
        return !(context instanceof Activity) || ((Activity) context).isFinishing();
    }

    /**
     * The listener keeps the position from the click. Each ending path calls finishDownload and
     * clears the flag only while that position is still inside both the item count and the flag
     * array.
     */
    public void downloadMaterial(final LayerItem materialRes, final int position) {
        materialRes.download(context, new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                // Only the first progress value is forwarded.
                if (itemListener != null) itemListener.onDownloadProgress(false, position, values[0]);
            }

            @Override
            public void onDownloadFinished(Object resultObj) {
                // The result object is cast to boolean. On success the material is marked
                // downloaded before its flag is cleared, so the rebind hides the download mark.
                boolean result = (boolean) resultObj;
                if (result) {
                    try {
                        materialRes.markDownloaded();
                        materialRes.finishDownload();
                        if (position >= 0 && position < getItemCount() && position < downloadingFlags.length) {
                            downloadingFlags[position] = 0;
                            notifyItemChanged(position);
                        }
                        if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
                            MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Complete", "hairstyle_store_girl(" + position + ")");
                        } else {
                            MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Complete", "hairstyle_store_boy(" + position + ")");
                        }
                    } catch (Exception e) {
                        // An exception from marking or logging is printed and swallowed; if it
                        // comes before the flag is cleared, the row stays flagged as downloading.
                        e.printStackTrace();
                    }


                } else {
                    // A false result clears the flag without marking the material, so its download
                    // mark stays and a later click retries.
                    materialRes.finishDownload();
                    if (position >= 0 && position < getItemCount() && position < downloadingFlags.length) {
                        downloadingFlags[position] = 0;
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onDownloadFailed() {
                materialRes.finishDownload();
                // Failure handling is posted to the main looper so that notifyItemChanged runs on
                // the UI thread. The hook runs before the flag is cleared.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        WigStoreDownloadListAdapter.this.onDownloadFailed();
                        if (position >= 0 && position < getItemCount() && position < downloadingFlags.length) {
                            downloadingFlags[position] = 0;
                            notifyItemChanged(position);
                        }


                    }
                });

            }
        });
    }

    /**
     * Empty hook called on the main thread after each failed download, before that row's flag is
     * cleared.
     */
    public void onDownloadFailed() {

    }

    @Override
    public int getItemCount() {
        // Local images come first, then materials, which matches the split used in
        // onBindViewHolder.
        return resCount + materialCount;
    }

    private static class StoreViewHolder extends RecyclerView.ViewHolder {
        public BeautyStickerView stickerView;
        public View selectedFlag;
        public View downloadFlag;
        public View loadingView;
        public TextView nameText;
        public View vipFlag;


        private StoreViewHolder(Context context, View itemView, Bitmap bitmap, int columnCount) {
            super(itemView);
            stickerView = itemView.findViewById(R.id.iv_thumb_list_item);
            stickerView.setBitmap(bitmap);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameText = itemView.findViewById(R.id.txt_thumb_name);
            vipFlag = itemView.findViewById(R.id.iv_vip);

            // Width is the screen width divided by columnCount, and height is 4/3 of that width:
            // 1080 px and 4 columns give 270 x 360.
            View rootview = itemView.findViewById(R.id.wig_store_list_item_root_view);
            ViewGroup.LayoutParams layoutParams =rootview.getLayoutParams();
            layoutParams.width = ScreenInfoUtil.getScreenWidth(context) / columnCount;
            layoutParams.height = layoutParams.width*4/3;

        }
    }

    /**
     * One listener receives both download progress and selection events.
     */
    public void setOnItemActionListener(StoreItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
