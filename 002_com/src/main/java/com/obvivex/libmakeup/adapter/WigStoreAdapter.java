/*
 * Feeds a RecyclerView of wig thumbnails whose positions hold the built-in materials first and
 * then the remote LayerItem entries. Each thumbnail draws a wig over the shared source bitmap
 * through FaceAlignBitmap, reusing the matrix from the current StickerData so all previews carry
 * the same placement. A tap does one of three things: it forwards a selection to the
 * WigSelectionListener, hands a VIP remote item to the OnWigSelectedListener, or checks the app
 * version and starts a download for a remote item not yet downloaded. The downloadingFlags array,
 * indexed by adapter position, ties together the click handler, the bound loading spinner and the
 * download callbacks, so a busy item ignores taps until its download ends.
 */
package com.obvivex.libmakeup.adapter;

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
import com.obvivex.libbeautycommon.sticker.StickerData;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libbeautycommon.view.BeautyStickerView;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.facealign.FaceAlignBitmap;
import com.umeng.analytics.MobclickAgent;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class WigStoreAdapter extends RecyclerView.Adapter {

    private Context context;
    private MaterialSource materialData;
    /**
     * Remote materials, placed after the built-in ones; stays null when no provider was given,
     * which updateCounts treats as zero items.
     */
    private List<LayerItem> remoteItems;
    /**
     * Number of built-in items; it keeps its previous value when materialData is null, and is 0
     * before any count.
     */
    private int builtinCount;
    private int remoteCount;

    private WigSelectionListener listener;
    private int selectedBackground;
    private int[] nameResIds;
    /**
     * Supplies the transform matrix copied into each thumbnail sticker; when null, no matrix is
     * copied.
     */
    private StickerData makeupParams;
    private int unselectedBackground;
    private Bitmap sourceBitmap;
    /**
     * Adapter position drawn with the selected flag; -1 matches no position.
     */
    private int selectedPosition = -1;
    //Download flags for built-in and online wigs, 1 means isDownloading,  0 means finished.
    private int[] downloadingFlags;
    private OnWigSelectedListener itemClickListener;
    /**
     * Number of thumbnails across the screen width; each holder's width is the screen width
     * divided by this, so it must be non-zero before the first holder is created.
     */
    private int thumbDivisor;

     public static interface WigSelectionListener extends WigDownloadListener {
        void onItemClicked(int position);
    }

    public static interface WigDownloadListener {
         /**
          * isDownloading is true only for the start call, which passes process 0; progress calls
          * pass false with the latest value from the download task.
          */
         void onDownloadResult(boolean isDownloading, int position, int process);
    }

    public static interface OnWigSelectedListener {
        /**
         * Receives taps on VIP remote items, which skip both selection and download.
         */
        void onWigSelected(int position, LayerItem item);
    }


    /**
     * Reads the remote list once and sizes the flag array; the source bitmap is taken from BmpData
     * at this moment, so holders created later draw over that bitmap.
     */
    public WigStoreAdapter(Context context, MaterialSource materialData, MaterialListProvider remoteProvider, StickerData makeupParams) {
        this.context = context;
        this.materialData = materialData;
        if (remoteProvider != null) {
            this.remoteItems = remoteProvider.getMaterials();
        }
        updateCounts();
        sourceBitmap = BmpData.sSrcBmp;
        this.makeupParams = makeupParams;
    }

    public void setStickerData(StickerData makeupParams) {
        this.makeupParams = makeupParams;
    }

    /**
     * Replacing the list reallocates downloadingFlags, which clears any busy marks; this method
     * does not notify the RecyclerView itself.
     */
    public void setRemoteItems(MaterialListProvider provider) {
        this.remoteItems = provider.getMaterials();
        updateCounts();
    }


    public void setOnWigSelectedListener(OnWigSelectedListener l) {
        itemClickListener = l;
    }

    /**
     * Recomputes both segment sizes and allocates one flag per position, all starting at 0 (not
     * downloading).
     */
    private void updateCounts() {
        if (materialData != null) {
            builtinCount = materialData.getCount();
        }
        if (remoteItems != null) {
            remoteCount = remoteItems.size();
        } else {
            remoteCount = 0;
        }
        downloadingFlags = new int[builtinCount + remoteCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_wig_store_download_thumb_list, parent, false);
        // Every holder gets the source bitmap and divisor held at creation time, so later changes
        // to thumbDivisor only affect new holders.
        WigViewHolder viewHolder = new WigViewHolder(context, v, sourceBitmap, thumbDivisor);

        return viewHolder;
    }

    public void setThumbDivisor(int thumbDivisor) {
        this.thumbDivisor = thumbDivisor;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final WigViewHolder wigViewHolder = (WigViewHolder) holder;
        int selected = selectedPosition;
        // Only the selected position shows selectedFlag; position 0 uses selectedBackground, any
        // other selected position uses unselectedBackground, and a zero resource id leaves the
        // background untouched.
        if (selected == position) {
            if (selectedBackground != 0 && selectedPosition == 0) {
                wigViewHolder.selectedFlag.setBackgroundResource(selectedBackground);
            } else if (unselectedBackground != 0 && selectedPosition != 0) {
                wigViewHolder.selectedFlag.setBackgroundResource(unselectedBackground);
            }
            wigViewHolder.selectedFlag.setVisibility(View.VISIBLE);
            if (wigViewHolder.nameView != null) {
                wigViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                wigViewHolder.nameView.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        } else {
            wigViewHolder.selectedFlag.setVisibility(View.GONE);
            if (wigViewHolder.nameView != null) {
                wigViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                wigViewHolder.nameView.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }
        //Refresh the download flag.
        if (downloadingFlags[position] == 1) {
            wigViewHolder.loadingView.setVisibility(View.VISIBLE);
        } else {
            wigViewHolder.loadingView.setVisibility(View.GONE);
        }
        // The built-in range is [0, builtinCount); with 5 built-in and 3 remote items, positions
        // 0..4 land here and 5..7 go to the remote branch below.
        if (builtinCount > 0 && position >= 0 && position < builtinCount) {
            // A fresh FaceAlignBitmap per bind layers the wig bitmap over the source photo;
            // copying the StickerData matrix gives the preview the same transform as the current
            // makeup state.
            FaceAlignBitmap alignBitmap = new FaceAlignBitmap(context, sourceBitmap);
            final Bitmap bmp = materialData.getBitmap(position);
            alignBitmap.setBitmap(bmp);
            if (makeupParams != null) {
                alignBitmap.getStickerData().setMatrix(makeupParams.getMatrix());
            }
            wigViewHolder.stickerView.setSticker(alignBitmap);
            // Built-in items are local and shown without VIP status, so both badges are hidden.
            wigViewHolder.downloadFlag.setVisibility(View.GONE);
            wigViewHolder.vipView.setVisibility(View.GONE);

            if (wigViewHolder.nameView != null) {
                // A zero id means no label, and the name strip's background is cleared as well.
                if (nameResIds != null && nameResIds[position] != 0) {
                    wigViewHolder.nameView.setText(nameResIds[position]);
                } else {
                    wigViewHolder.nameView.setText("");
                    wigViewHolder.nameView.setBackgroundColor(0);
                }
            }
        }

        // Continuing the example, position 6 gives remotePosition 1; for built-in positions the
        // value is negative and the branch is skipped.
        final int remotePosition = position - builtinCount;
        LayerItem item = null;
        if (remoteCount > 0 && remotePosition >= 0 && remotePosition < remoteCount) {
            // The spinner stays visible until Glide delivers the icon.
            wigViewHolder.loadingView.setVisibility(View.VISIBLE);
            final LayerItem layerItem = remoteItems.get(remotePosition);
            final WeakReference<BeautyStickerView> stickerView = new WeakReference<>(wigViewHolder.stickerView);
            final BeautyStickerView view = stickerView.get();
            view.setExternalTouchListener(null);
            // Tagging the view with the icon URL lets the async Glide callback detect a recycled
            // holder: if the holder has since been bound to another item, the tag holds a
            // different URL and the late bitmap is dropped.
            view.setTag(layerItem.getIconUrl());
            Glide.with(this.context).load(layerItem.getIconUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (layerItem.getIconUrl().equals(view.getTag())) {
                        FaceAlignBitmap alignBitmap = new FaceAlignBitmap(context, sourceBitmap);
                        alignBitmap.setBitmap(resource);
                        if (makeupParams != null) {
                            alignBitmap.getStickerData().setMatrix(makeupParams.getMatrix());
                        }
                        view.setSticker(alignBitmap);

                        // A download in progress keeps the spinner up even after the icon arrives;
                        // the length check guards against a flag array reallocated by
                        // setRemoteItems in the meantime.
                        if (position < downloadingFlags.length && downloadingFlags[position] != 1) {
                            wigViewHolder.loadingView.setVisibility(View.GONE);//hide loading view
                        }
                    }
                }
            });
            // The download badge marks remote items that still need fetching.
            if (layerItem.isDownloaded()) {
                wigViewHolder.downloadFlag.setVisibility(View.GONE);
            } else {
                wigViewHolder.downloadFlag.setVisibility(View.VISIBLE);
            }
            if (wigViewHolder.nameView != null) {
                wigViewHolder.nameView.setText(layerItem.getName());
            }

            if (wigViewHolder.vipView != null) {
                if (layerItem.isVip()) {
                    wigViewHolder.vipView.setVisibility(View.VISIBLE);
                } else {
                    wigViewHolder.vipView.setVisibility(View.GONE);
                }
            }

            item = layerItem;
        }

        // Null for built-in positions, which the click handler treats like a downloaded item.
        final LayerItem clickItem = item;

        wigViewHolder.stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a busy item are ignored until a download callback resets its flag.
                if (downloadingFlags[position] == 1) {
                    return;
                }
                // Logs the tap to analytics, splitting the event by the current gender of the wig
                // store and tagging it with the position.
                if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
                    MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Click","hairstyle_store_girl(" + position + ")");
                } else {
                    MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Click","hairstyle_store_boy(" + position + ")");
                }

                // VIP remote items are handed to the OnWigSelectedListener and are neither
                // selected nor downloaded here.
                if (clickItem != null && clickItem.isVip()) {
                    if (itemClickListener != null) {
                        itemClickListener.onWigSelected(position, clickItem);
                    }

                    return;
                }

                if (clickItem == null || clickItem.isDownloaded()) {
                    if (listener != null) {
                        listener.onItemClicked(position);
                    }
                } else {
                    // Setting the flag before rebinding makes the redraw show the spinner and
                    // blocks repeat taps; the listener then hears the start with progress 0.
                    if (isVersionSupported(clickItem)) {
                        downloadingFlags[position] = 1;
                        notifyItemChanged(position);
                        if (listener != null) {
                            listener.onDownloadResult(true, position, 0);
                        }
                        startDownload(clickItem, position);
                    } else {
                        showVersionDialog();
                    }
                }
            }
        });
    }

    /**
     * Both version names are compared part by part as integers. For example, min "3.2" with app
     * "3.10" is supported, and min "4.0" with app "3.5" is not. A string that does not parse, such
     * as null or "3.2a", leaves the result true.
     */
    private boolean isVersionSupported(LayerItem clickItem) {
        String apiversion = clickItem.getMinVersion();
        String appVersion = AppVersionUtil.getVersionName(context);
        boolean isSupported = true;
        try {
            isSupported = AppVersionUtil.compareVersionNames(apiversion, appVersion) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSupported;
    }

    /**
     * The dialog cannot be closed by back or an outside touch, so only its buttons act; "later"
     * closes it, while "update now" launches a VIEW intent for the store page and leaves the
     * dialog open.
     */
    private void showVersionDialog() {
        // Nothing is shown when the host is finishing or is not an Activity.
        if (isContextFinished()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();
        View laterBtn = dialog.findViewById(R.id.btn_later);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContextFinished()) {
                    dialog.dismiss();

                }
            }
        });
        View updateNowBtn = dialog.findViewById(R.id.btn_update_now);
        updateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=com.example.makeupapp")));
            }
        });
    }



    // A context that is not an Activity counts as finished.
    private boolean isContextFinished() {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return true;
    }

    /**
     * Drives one LayerItem download and reports its progress back through the
     * WigSelectionListener, keyed by adapter position.
     */
    private void startDownload(final LayerItem layerItem, final int position) {
        layerItem.download(context, new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                if (listener != null) {
                    // Only the first progress value is forwarded.
                    listener.onDownloadResult(false, position, values[0]);
                }
            }

            @Override
            public void onDownloadFinished(Object resultCode) {
                // resultCode is cast to Boolean; on success the downloaded files are installed
                // before the item is finished.
                boolean result = (Boolean) resultCode;
                if (result) {
                    try {
                        layerItem.installDownloaded();
                        layerItem.finishDownload();
                        // The bounds checks cover a list that was replaced or shrank while the
                        // download ran.
                        if (position >= 0 && position < getItemCount() && position < downloadingFlags.length) {
                            downloadingFlags[position] = 0;
                            notifyItemChanged(position);
                        }
                        if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
                            MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Complete","hairstyle_store_girl(" + position + ")");
                        } else {
                            MobclickAgent.onEvent(context, "A_HairStyleStore_Download_Complete","hairstyle_store_boy(" + position + ")");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a false result the item is finished without installing, and its flag is
                    // cleared so it can be tapped again.
                    layerItem.finishDownload();
                    if (position >= 0 && position < getItemCount() && position < downloadingFlags.length) {
                        downloadingFlags[position] = 0;
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onDownloadFailed() {
                layerItem.finishDownload();
                // The reset is posted to the main looper so that notifyItemChanged runs on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        WigStoreAdapter.this.onDownloadFinished();
                        if (position >= 0 && position < getItemCount() && position < downloadingFlags.length) {
                            downloadingFlags[position] = 0;
                            notifyItemChanged(position);
                        }
                    }
                });

            }
        });
    }


    private void onDownloadFinished() {
    }

    @Override
    public int getItemCount() {
        // Built-in items come first, followed by remote items.
        return builtinCount + remoteCount;
    }

    public void setDownloadListener(WigSelectionListener l) {
        listener = l;
    }

    private static class WigViewHolder extends RecyclerView.ViewHolder {
        private BeautyStickerView stickerView;
        private View downloadFlag;
        private View selectedFlag;
        private TextView nameView;
        private View vipView;
        private View loadingView;

        /**
         * Sizes the cell from the screen: with a 1080 px screen and divide 4, the width is 270 and
         * the height is 4*270/3 = 360, a 3:4 cell; divide 0 throws ArithmeticException.
         */
        private WigViewHolder(Context context, View itemView, Bitmap bmp, int divide) {
            super(itemView);
            stickerView = (BeautyStickerView) itemView.findViewById(R.id.iv_thumb_list_item);
            // Every sticker view starts with the shared source bitmap; the wig sticker is set
            // later in onBindViewHolder.
            stickerView.setBitmap(bmp);

            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);

            loadingView = itemView.findViewById(R.id.loadingview);

            nameView = (TextView) itemView.findViewById(R.id.txt_thumb_name);
            vipView = itemView.findViewById(R.id.iv_vip);
            View rootView = itemView.findViewById(R.id.wig_store_list_item_root_view);
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            int w = ScreenInfoUtil.getScreenWidth(context) / divide;
            lp.width = w;
            lp.height = 4 * w / 3;
        }
    }

}
