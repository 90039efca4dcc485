/*
 * Shows a horizontal strip of thumbnails in two parts: local tiles drawn from an ImagesRes bitmap
 * source, followed by remote DownloadItem tiles whose thumbnails load from a URL with Glide.
 * recalculateCounts sizes both parts and the per-position loadingStates array, and it must run
 * again whenever either source changes. A tap on a tile either asks WBMaterialResStorage for more
 * material (the last local tile, while autoFillLast holds), starts a download for an item not yet
 * fetched, shows a dialog when the item needs a newer app version, or passes the position to the
 * ItemClickListener. Tiles whose WigThumbsRes path marks them as ads get their own view type and
 * holder.
 */
package meltavik.best.libfacestickercamera.p019b;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.obvivex.libbeautycommon.download.downloader.Downloader;
import com.obvivex.libbeautycommon.download.bean.DownloadItem;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.MaterialRes;
import com.obvivex.libmakeup.p098d.WigThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * CameraDownloadListAdapter
 */

public class CameraDownloadListAdapter extends RecyclerView.Adapter {

    public Context context;

    private int itemLayoutRes;

    /**
     * A value of 0 means no background is applied; firstSelectedBg is used only when position 0 is
     * selected, otherSelectedBg for any other selected position.
     */
    private int firstSelectedBg, otherSelectedBg;

    /**
     * -1 means no tile is selected; setSelectedPosition still notifies this old value when the
     * selection moves away from it.
     */
    private int selectedPosition = -1;

    private List<DownloadItem> downloadItems;
    /**
     * Number of leading local tiles; it is one less than imagesRes.getCount() once at least one
     * download item exists, so the last local bitmap is not shown in that case.
     */
    public int resCount;
    private int downloadCount;

    /**
     * One entry per adapter position, where 1 marks a tile as busy (its spinner shows and taps are
     * ignored) and 0 marks it idle; recalculateCounts replaces the array, so every state goes back
     * to 0.
     */
    public int[] loadingStates;

    /**
     * While true, tapping the last local tile fetches more material instead of selecting it;
     * recalculateCounts sets it to false as soon as download items exist.
     */
    public boolean autoFillLast = true;
    public ImagesRes imagesRes;
    /**
     * Indexed by local position; it must be set before binding whenever the item layout has a name
     * TextView, because onBindViewHolder reads it without a null check.
     */
    private int[] nameResIds;

    public ItemClickListener itemClickListener;

    public CameraDownloadListAdapter(Context context, int itemLayoutRes, ImagesRes imagesRes, List<DownloadItem> downloadItems) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.imagesRes = imagesRes;
        this.downloadItems = downloadItems;
        // Counts and the loadingStates array must exist before RecyclerView asks for getItemCount
        // or binds a row.
        recalculateCounts();
    }

    public CameraDownloadListAdapter(Context context, int itemLayoutRes, ImagesRes imageRes, MaterialRes downloadItems) {
        this(context, itemLayoutRes, imageRes, downloadItems.getMaterialResList());
    }

    public void setNameResIds(int[] nameResIds) {
        this.nameResIds = nameResIds;
    }

    /**
     * Example: 10 local bitmaps and 3 download items give resCount 9, downloadCount 3 and 12
     * positions; with no download items, resCount is 10 and position 9 remains the fill trigger.
     * If imagesRes is null, resCount keeps its earlier value.
     */
    public void recalculateCounts() {
        if (imagesRes != null) {
            resCount = imagesRes.getCount();
        }
        if (downloadItems != null) {
            downloadCount = downloadItems.size();
            if (downloadCount > 0) {
                resCount -= 1;
                autoFillLast = false;
            }
        } else {
            downloadCount = 0;
        }
        // Sized to the full adapter range so that both local and download positions can be indexed
        // directly.
        loadingStates = new int[resCount + downloadCount];
    }

    private int viewTypeNormal = 0;
    private int viewTypeAd = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows always inflate the fixed ad layout and ignore itemLayoutRes.
        if (viewType == viewTypeNormal) {
            return new ThumbViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.view_adapter_item_style2, parent, false));
        }
    }

    /**
     * Binds by position range: positions below resCount show local bitmaps, and positions from
     * resCount up to resCount+downloadCount show download items at index position-resCount.
     * Selection, spinner and click handling are shared by both kinds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindImage(imagesRes, position);
        } else {
            final ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
            // Recycled holders may still carry the noneImage state from another row, so every bind
            // starts from the default visibility.
            thumbHolder.thumbImage.setVisibility(View.VISIBLE);
            thumbHolder.noneImage.setVisibility(View.GONE);
            // Selection styling depends on firstSelectedBg and otherSelectedBg; a zero resource
            // keeps whatever background the layout already has.
            if (selectedPosition == position) {
                if (firstSelectedBg != 0 && selectedPosition == 0) {
                    thumbHolder.selectedFlag.setBackgroundResource(firstSelectedBg);
                } else if (otherSelectedBg != 0 && selectedPosition != 0) {
                    thumbHolder.selectedFlag.setBackgroundResource(otherSelectedBg);
                }
                thumbHolder.selectedFlag.setVisibility(View.VISIBLE);

                if (thumbHolder.nameText != null) {
                    thumbHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                    thumbHolder.nameText.setVisibility(View.VISIBLE);
                    thumbHolder.nameText.setSelected(true);
                }
            } else {
                thumbHolder.selectedFlag.setVisibility(View.GONE);

                if (thumbHolder.nameText != null) {
                    thumbHolder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                    thumbHolder.nameText.setVisibility(View.VISIBLE);
                    thumbHolder.nameText.setSelected(false);
                }

            }
            // The spinner follows loadingStates, so callers change the state and then call
            // notifyItemChanged to redraw the tile.
            if (loadingStates[position] == 1) {
                thumbHolder.loadingView.setVisibility(View.VISIBLE);
            } else {
                thumbHolder.loadingView.setVisibility(View.GONE);
            }

            // Local tile branch; no download flag is shown because these bitmaps are already on
            // the device.
            if (resCount > 0 && position >= 0 && position < resCount) {
                thumbHolder.thumbImage.setImageBitmap(imagesRes.getBitmap(position));
                thumbHolder.downloadFlag.setVisibility(View.GONE);

                if (thumbHolder.nameText != null) {
                    // A zero name id marks a "none" style tile: the text and main thumbnail are
                    // hidden and the same bitmap is drawn into noneImage instead.
                    if (nameResIds[position] != 0) {
                        thumbHolder.nameText.setText(nameResIds[position]);
                    } else {
                        thumbHolder.nameText.setText("");
                        thumbHolder.nameText.setVisibility(View.GONE);
                        thumbHolder.thumbImage.setVisibility(View.GONE);
                        thumbHolder.noneImage.setVisibility(View.VISIBLE);
                        thumbHolder.noneImage.setImageBitmap(imagesRes.getBitmap(position));
                    }
                }
            }

            // Example: with resCount 9, position 10 maps to download index 1.
            int offPosition = position - resCount;
            final DownloadItem downloadItem;
            if (downloadCount > 0 && offPosition >= 0
                    && offPosition < downloadCount) {
                downloadItem = downloadItems.get(offPosition);
                thumbHolder.thumbImage.setVisibility(View.VISIBLE);
                thumbHolder.noneImage.setVisibility(View.GONE);

                WeakReference<ImageView> ivRef = new WeakReference<ImageView>(thumbHolder.thumbImage);
                // The URL also serves as the Glide cache signature, so cached images stay keyed to
                // each URL.
                Glide.with(context)
                        .load(downloadItem.getUrl())
                        .signature(new StringSignature(downloadItem.getUrl()))
                        .into(ivRef.get());
                if (downloadItem.isDownloaded()) {
                    thumbHolder.downloadFlag.setVisibility(View.GONE);
                } else {
                    thumbHolder.downloadFlag.setVisibility(View.VISIBLE);
                }

                if (thumbHolder.nameText != null) {
                    thumbHolder.nameText.setText(downloadItem.getName());
                }
            } else {
                downloadItem = null;
            }

            // The listener captures the position and the downloadItem from bind time, so it acts
            // on that row until the next bind replaces it.
            thumbHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A busy tile ignores taps, which stops a second download or fill request from
                    // starting for the same position.
                    if (loadingStates[position] == 1) {
                        return;
                    }
                    // Only when no download items exist does this reach the last local tile,
                    // because recalculateCounts clears autoFillLast otherwise.
                    if (autoFillLast && position == resCount - 1) {
                        // 点最后那个item，获取更多素材
                        loadingStates[position] = 1;
                        notifyItemChanged(position);
                        fillMaterialStorage(position);

                    } else {
                        // An item that is not downloaded starts a download when the app version
                        // allows it; a downloaded item or a local tile goes to onItemClick.
                        if (downloadItem != null && !downloadItem.isDownloaded()) {
                            // 如果没有下载
                            if (isSupported(downloadItem)) {
                                // The busy flag is set before the download starts, and
                                // onProgress(position, 0) is reported first, so the listener sees
                                // a starting point before any real progress arrives.
                                loadingStates[position] = 1;
                                notifyItemChanged(position);
                                if (itemClickListener != null) {
                                    itemClickListener.onProgress(position, 0);
                                }
                                downloadItem(downloadItem, position);
                            } else {
                                showVersionUnsupportedDialog();
                            }
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    }
                }
            });

            // Handles taps on the "none" image the same way as the main thumbnail, since the two
            // views take turns occupying the tile.
            thumbHolder.noneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingStates[position] == 1) {
                        return;
                    }
                    if (autoFillLast && position == resCount - 1) {
                        // 点最后那个item，获取更多素材
                        loadingStates[position] = 1;
                        notifyItemChanged(position);
                        fillMaterialStorage(position);

                    } else {
                        if (downloadItem != null && !downloadItem.isDownloaded()) {
                            // 如果没有下载
                            if (isSupported(downloadItem)) {
                                loadingStates[position] = 1;
                                notifyItemChanged(position);
                                if (itemClickListener != null) {
                                    itemClickListener.onProgress(position, 0);
                                }
                                downloadItem(downloadItem, position);
                            } else {
                                showVersionUnsupportedDialog();
                            }
                        } else {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(position);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据数据是否支持当前版本
     */
    public boolean isSupported(DownloadItem downloadItem) {
        // Starts as true, so an item whose version cannot be compared is treated as supported.
        boolean isSupported = true;
        try {
            // Supported when the item's required version name compares no higher than the
            // installed one; for example, an item version equal to the app version gives 0, which
            // counts as supported.
            isSupported = AppVersionUtil.compareVersionNames(downloadItem.getVersion(), AppVersionUtil.getAppVersion(context)) <= 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSupported;
    }

    public void showVersionUnsupportedDialog() {
        // isContextAlive returns false only for an Activity that is not finishing, so the dialog
        // is built only in that case.
        if (!isContextAlive()) {
            final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
            dialog.setContentView(R.layout.dialog_version_unsupported);
            dialog.setCancelable(false);
            dialog.show();
            dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isContextAlive()) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app's store details page with ACTION_VIEW and does not close the
                    // dialog.
                    context.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=com.belnonex.photo.camera.beauty.pro")));
                }
            });
        }
    }

    public void showNoNetDialog() {
        if (!isContextAlive()) {
            final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
            dialog.setContentView(R.layout.dialog_no_net);
            dialog.setCancelable(false);
            dialog.show();
            dialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isContextAlive()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public boolean isContextAlive() {
        // Returns true for a context that is not an Activity, or for an Activity that is
        // finishing; the dialog methods act only when this returns false.
        return !(context instanceof Activity) || ((Activity) context).isFinishing();
    }

    public void fillMaterialStorage(final int position) {
        // Both outcomes clear the busy flag and rebuild the counts, since the storage may now hold
        // a different number of items; only the failure path also shows the no-network dialog.
        WBMaterialResStorage.getSingletonInstance().fillStorage(context, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                loadingStates[position] = 0;
                // The array is rebuilt here, so every tile, not just this position, returns to
                // idle.
                recalculateCounts();
                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                loadingStates[position] = 0;
                recalculateCounts();
                notifyDataSetChanged();
                showNoNetDialog();
            }
        }, true);
    }

    public void downloadItem(final DownloadItem downloadItem, final int position) {
        downloadItem.download(context, new Downloader.Callback() {
            @Override
            public void onProgress(Integer... values) {
                if (itemClickListener != null) {
                    // Only the first progress value is forwarded to the listener.
                    itemClickListener.onProgress(position, values[0]);
                }
            }

            @Override
            public void onResult(Object o) {
                // Any result clears the loading state so the tile accepts taps again.
                boolean result = (Boolean) o;
                if (result) {
                    // Extraction runs before release. If extract throws, the exception is logged
                    // and the item is still released.
                    try {
                        downloadItem.extract();
                        downloadItem.release();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        downloadItem.release();
                    }
                }
                // Runs whether the result was true or false, so a failed result that did not call
                // onFailed still frees the tile.
                loadingStates[position] = 0;
                notifyItemChanged(position);
            }

            @Override
            public void onFailed() {
                downloadItem.release();
                // Dialogs and adapter notifications have to run on the main thread, so the release
                // happens first and the UI work is posted afterwards.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog();
                        loadingStates[position] = 0;
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A local position becomes an ad row only when imagesRes is a WigThumbsRes and its path at
        // that index ends with the ad thumbnail file name; the size check guards against a paths
        // list shorter than resCount.
        if (imagesRes instanceof WigThumbsRes) {
            if (position >= 0 && position < resCount && position < ((WigThumbsRes) imagesRes).getPaths().size() && ((String) ((WigThumbsRes) imagesRes).getPaths().get(position)).endsWith("thuma_hairstyle_ad.png")) {
                return viewTypeAd;
            }
        }
        return viewTypeNormal;
    }

    @Override
    public int getItemCount() {
        // Always matches the length of loadingStates set by the most recent recalculateCounts.
        return resCount + downloadCount;
    }

    private static class ThumbViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public ImageView noneImage;
        public View selectedFlag;
        public View downloadFlag;
        public View loadingView;
        public TextView nameText;

        /**
         * Any of these views may be null if the layout does not contain it; only nameText is
         * null-checked during binding.
         */
        private ThumbViewHolder(final View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_item);
            noneImage = (ImageView) itemView.findViewById(R.id.iv_thumb_none);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameText = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }


    class AdViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public AdViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position stays current
                    // after the list is edited; it is -1 while a layout is pending, and the range
                    // check rejects that value.
                    int pos = getAdapterPosition();
                    if (pos >= 0 && pos < imagesRes.getCount()) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(pos);
                        }
                    }
                }
            });
        }

        public void bindImage(ImagesRes imagesRes, final int position) {
            // Only WigThumbsRes supplies ad bitmaps, and a null bitmap keeps whatever image the
            // row already shows.
            if (imagesRes instanceof WigThumbsRes) {
                Bitmap bitmap = imagesRes.getBitmap(position);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        int previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both the new and the old rows are redrawn so their selection flags swap; setting the
        // same position again does nothing.
        if (previousSelectedPosition != this.selectedPosition) {
            notifyItemChanged(this.selectedPosition);
            notifyItemChanged(previousSelectedPosition);
        }
    }

    public interface ProgressListener {
        void onProgress(int position, int value);
    }

    /**
     * Click callbacks extend the progress callback, so a single listener gets both download
     * progress and selection events.
     */
    public interface ItemClickListener extends ProgressListener {
        void onItemClick(int position);
    }
}
