/*
 * Feeds a RecyclerView strip of thumbnails built from two sources laid end to end: the first
 * hairstyleCount positions draw bitmaps from the MaterialSource, and the remaining materialCount
 * positions map to LayerItem entries at position minus hairstyleCount. A tap on a cell does one of
 * three things. It reports the cell to the ItemClickListener, or it version-checks and downloads
 * an undownloaded LayerItem. For the last source slot while firstIsAd is set, it fetches the
 * material list through WBMaterialResStorage and recounts. downloadingState, indexed by adapter
 * position, marks cells with running work so they show a spinner and ignore taps until a callback
 * clears the flag. When the source is a WigThumbProvider, source positions whose thumb path ends
 * with the ad image name use a separate recommend layout.
 */
package meltavik.best.libfacestickercamera.adapter;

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

import meltavik.best.libfacestickercamera.R;

import com.bumptech.glide.Glide;
import com.obvivex.libbeautycommon.online.http.FileDownloadTask;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.adapter2.WigThumbProvider;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 缩略图 Item 的 Adapter
 */

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * One flag per adapter position: 1 while a download or list fetch for that cell runs, 0
     * otherwise. initCounts sizes it to getItemCount().
     */
    private int[] downloadingState; // 正在下载中的素材 position

    private List<LayerItem> items; // 除发型外，其他素材
    private MaterialSource dataSource; // 发型等

    private int[] textIds;
    private int itemLayoutRes;
    private int selectedPosition = -1;
    private Context context;
    /**
     * Stays true until initCounts sees a non-empty items list. While true, the last source slot
     * (hairstyleCount - 1) starts a list fetch instead of being selected.
     */
    private boolean firstIsAd = true;
    /**
     * View-type values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private int typeNormal = 0;
    private int typeAd = 1;

    private int selectedBackgroundRes;
    private int unselectedBackgroundRes;

	/**
	 * Number of leading positions served by dataSource. It is one less than dataSource.getCount()
	 * once items is non-empty.
	 */
	private int hairstyleCount;
    private int materialCount;

    public StickerAdapter(Context context, int itemLayoutRes, MaterialSource dataSource, List<LayerItem> items) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.dataSource = dataSource;
        this.items = items;
        initCounts(); // 初始化总数据大小
    }

    /**
     * Reads the provider's material list once, at construction.
     */
    public StickerAdapter(Context context, int itemLayoutRes, MaterialSource dataSource, MaterialListProvider provider) {
        this(context, itemLayoutRes, dataSource, provider.getMaterials());
    }

    /**
     * Read by source position in onBindViewHolder whenever the item layout has a name text view.
     * In that case the array needs at least hairstyleCount entries, and an entry of 0 switches the
     * cell to the noneView image.
     */
    public void setTextIds(int[] textIds) {
        this.textIds = textIds;
    }

    /**
     * Derives both counts and reallocates downloadingState zeroed, which clears every in-progress
     * flag. For example, 6 source bitmaps and 4 items give hairstyleCount 5, materialCount 4 and 9
     * cells. With items empty, the counts are 6 and 0 and firstIsAd is left unchanged.
     */
    private void initCounts() {
        if (dataSource != null) {
            hairstyleCount = dataSource.getCount();
        }
        if (items != null) {
            materialCount = items.size();
            if (materialCount > 0) {
                // Drops the last source slot, the list-fetch trigger, so the first material takes
                // its position.
                hairstyleCount--;
                firstIsAd = false;
            }
        } else {
            materialCount = 0;
        }
        downloadingState = new int[hairstyleCount + materialCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Normal cells use the caller's layout in a ThumbHolder. The ad type uses the fixed
        // recommend layout.
        if (viewType == typeNormal) {
            View view = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
            return new ThumbHolder(view);
        } else {
            return new RecommendHolder(LayoutInflater.from(context).inflate(R.layout.view_adapter_item_style2, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder uholder, @SuppressLint("RecyclerView") final int position) {
        if (uholder instanceof RecommendHolder) {
            ((RecommendHolder) uholder).bindImage(dataSource, position);
        } else {
            ThumbHolder holder = (ThumbHolder) uholder;
            holder.thumbView.setVisibility(View.VISIBLE);
            holder.noneView.setVisibility(View.GONE);
            // 背景处理
            if (selectedPosition == position) {
                // Position 0 takes selectedBackgroundRes and any other selected position takes
                // unselectedBackgroundRes. A value of 0 leaves the flag's existing background as
                // it is.
                if (selectedBackgroundRes != 0 && selectedPosition == 0) {
                    holder.selectedFlag.setBackgroundResource(selectedBackgroundRes);
                } else if (unselectedBackgroundRes != 0 && selectedPosition != 0) {
                    holder.selectedFlag.setBackgroundResource(unselectedBackgroundRes);
                }
                holder.selectedFlag.setVisibility(View.VISIBLE);
                if (holder.nameText != null) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setSelected(true);
                }
            } else {
                holder.selectedFlag.setVisibility(View.GONE);
                if (holder.nameText != null) {
                    holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setSelected(false);
                }
            }
            // The spinner follows the per-position flag, so it survives rebinding after
            // notifyItemChanged.
            if (downloadingState[position] == 1) {
                holder.loadingView.setVisibility(View.VISIBLE);
            } else {
                holder.loadingView.setVisibility(View.GONE);
            }

            // 发型咱不考虑下载
            // 发型
            if (hairstyleCount > 0 && position >= 0 && position < hairstyleCount) {
                holder.thumbView.setImageBitmap(dataSource.getBitmap(position));
                holder.downloadFlag.setVisibility(View.GONE);
                if (holder.nameText != null) {
                    // A textId of 0 marks a cell without a label. Its bitmap moves into noneView,
                    // and both the name and thumbView are hidden.
                    if (textIds[position] != 0) {
                        holder.nameText.setText(textIds[position]);
                    } else {
                        holder.nameText.setText("");
                        holder.nameText.setVisibility(View.GONE);
                        holder.thumbView.setVisibility(View.GONE);
                        holder.noneView.setVisibility(View.VISIBLE);
                        holder.noneView.setImageBitmap(dataSource.getBitmap(position));
                    }
                }
            }

            // 其他素材
            LayerItem item = null;
            // Maps the adapter position into items. With hairstyleCount 5, position 7 gives pos 2.
            // Source positions give a negative pos and skip this block.
            final int pos = position - hairstyleCount;
            if (materialCount > 0 && pos >= 0 && pos < materialCount) {
                item = items.get(pos);
                holder.thumbView.setVisibility(View.VISIBLE);
                holder.noneView.setVisibility(View.GONE);
                // The holder still holds thumbView strongly, so get() returns it here. Glide keys
                // the load by the thumbnail URL as its signature, so each distinct URL gets its
                // own cache entry.
                WeakReference<ImageView> weakReference = new WeakReference<>(holder.thumbView);
                ImageView imageView = weakReference.get();
                // Glide处理
                Glide.with(context)
                        .load(item.getThumbUrl())
                        .signature(new com.bumptech.glide.signature.StringSignature(item.getThumbUrl()))
                        .into(imageView);

                // The badge marks items whose files are not yet on the device. Tapping such an
                // item starts a download rather than a selection.
                if (item.isDownloaded()) {
                    holder.downloadFlag.setVisibility(View.GONE);
                } else {
                    holder.downloadFlag.setVisibility(View.VISIBLE);
                }
                if (holder.nameText != null) {
                    holder.nameText.setText(item.getName());
                }
            }

            // Stays null for source positions, so their taps go straight to onItemClick. The
            // listeners below capture the bind-time position.
            final LayerItem capturedItem = item;
            // The checks run in order: a busy cell ignores the tap, and the trigger slot starts a
            // list fetch. A null or downloaded item is reported as a click. Any other item is
            // version-checked, then either downloaded with progress 0 reported first, or answered
            // with the unsupported dialog.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadingState[position] == 1) {
                        return;
                    }
                    // The trigger is the last source slot. With 6 source bitmaps and no items,
                    // hairstyleCount is 6, so tapping position 5 fetches the list.
                    if (firstIsAd && position == hairstyleCount - 1) {
                        downloadingState[position] = 1;
                        notifyItemChanged(position); // UI显示
                        downloadMaterial(position); // 拉取素材列表
                        return;
                    }
                    if (capturedItem == null || capturedItem.isDownloaded()) {
                        if (itemListener != null) {
                            itemListener.onItemClick(position);
                        }
                    } else {
                        if (checkVersionSupported(capturedItem)) {
                            downloadingState[position] = 1;
                            notifyItemChanged(position);
                            if (itemListener != null) {
                                itemListener.onProgress(position, 0);
                            }
                            downloadAndApply(capturedItem, position);
                        } else {
                            showUnsupportedDialog();
                        }
                    }
                }
            });

            // Repeats the thumbView logic because label-less cells hide thumbView and show
            // noneView. Without this listener, those cells would not respond to taps.
            holder.noneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadingState[position] == 1) {
                        return;
                    }
                    if (firstIsAd && position == hairstyleCount - 1) {
                        downloadingState[position] = 1;
                        notifyItemChanged(position);
                        downloadMaterial(position);
                        return;
                    }
                    if (capturedItem == null || capturedItem.isDownloaded()) {
                        if (itemListener != null) {
                            itemListener.onItemClick(position);
                        }
                    } else {
                        if (checkVersionSupported(capturedItem)) {
                            downloadingState[position] = 1;
                            notifyItemChanged(position);
                            if (itemListener != null) {
                                itemListener.onProgress(position, 0);
                            }
                            downloadAndApply(capturedItem, position);
                        } else {
                            showUnsupportedDialog();
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the minimum version and the app version name part by part as integers. Any parse
     * failure, including a null, falls through to true and allows the download.
     */
    private boolean checkVersionSupported(LayerItem item) {
        String requireVersion = item.getMinVersion();
        String currentVersion = AppVersionUtil.getVersionName(context);
        try {
            return AppVersionUtil.compareVersionNames(requireVersion, currentVersion) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Skipped unless the context is a live Activity. The dialog is not cancelable, so only its
     * buttons act. "Later" dismisses it, and "update now" opens a store page through ACTION_VIEW
     * while leaving the dialog up.
     */
    private void showUnsupportedDialog() {
        if (isContextInvalid()) return;
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContextInvalid()) return;
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")));

            }
        });

    }

    /**
     * Shown after a failed list fetch or download. Like the unsupported dialog, it only opens on a
     * live Activity and closes through its single button.
     */
    private void showNoNetDialog() {
        if (isContextInvalid()) return;
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_net);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContextInvalid()) return;
                dialog.dismiss();
            }
        });
    }

    /**
     * True for any non-Activity context, such as an application context, or for an Activity that
     * is finishing. Both dialogs and their buttons check it before touching a window.
     */
    private boolean isContextInvalid() {
        return !(context instanceof Activity) || ((Activity) context).isFinishing();
    }

    /**
     * 拉取素材列表
     */
    private void downloadMaterial(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(context, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                downloadingState[position] = 0;
                initCounts();
                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                downloadingState[position] = 0;
                initCounts();
                notifyDataSetChanged();
                showNoNetDialog();
            }
        }, true);
    }

    /**
     * Forwards the first progress value to the listener with the cell position. On success it
     * installs the item, releases the task and clears the spinner. A false result goes through the
     * same failure path.
     */
    private void downloadAndApply(final LayerItem item, final int position) {
        item.download(context, new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                if (itemListener != null) {
                    itemListener.onProgress(position, values[0]);
                }
            }

            @Override
            public void onDownloadFinished(Object result) {
                // The result is unboxed as a Boolean, so the task must deliver one.
                boolean success = (boolean) result;
                if (success) { // 下载成功，直接应用素材
                    try {
                        item.install();
                        item.releaseDownloadTask();
                        downloadingState[position] = 0;
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    onDownloadFailed();
                }
            }

            @Override
            public void onDownloadFailed() {
                item.releaseDownloadTask();
                // 弹出提示
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog();
                        downloadingState[position] = 0;
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }

    /**
     * Only a WigThumbProvider source can yield the ad type. Checking against both hairstyleCount
     * and the path list size keeps get() in range. Material positions are always normal.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataSource instanceof WigThumbProvider) {
            if (position >= 0 && position < hairstyleCount
                    && position < ((WigThumbProvider) dataSource).getThumbPaths().size()) {
                if (((String) ((WigThumbProvider) dataSource).getThumbPaths().get(position)).endsWith("thuma_hairstyle_ad.png")) {
                    return typeAd;
                }
            }
            return typeNormal;
        } else {
            return typeNormal;
        }
    }

    @Override
    public int getItemCount() {
        return hairstyleCount + materialCount;
    }

    private ItemClickListener itemListener;

    public void setItemClickListener(ItemClickListener l) {
        this.itemListener = l;
    }

    /**
     * Rebinds only the old and new cells, and only when the selection actually changes.
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        this.selectedPosition = position;
        if (lastSelectedPosition != selectedPosition) {
            notifyItemChanged(this.selectedPosition);
            notifyItemChanged(lastSelectedPosition);
        }
    }

    /**
     * Receives 0 when a download starts, followed by the values the download task reports for that
     * position.
     */
    public interface ProgressListener {
        void onProgress(int position, int progress);
    }

    public interface ItemClickListener extends ProgressListener {
        void onItemClick(int position);
    }

    /**
     * Reads the position at tap time through getAdapterPosition. The >= 0 check rejects a holder
     * with no position, and the bound is dataSource.getCount(), not hairstyleCount.
     */
    class RecommendHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;

        public RecommendHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < dataSource.getCount() && itemListener != null) {
                        itemListener.onItemClick(position);
                    }
                }
            });
        }

        /**
         * Draws only for a WigThumbProvider source. A null bitmap keeps whatever image the
         * recycled holder already shows.
         */
        public void bindImage(MaterialSource dataSource, int position) {
            if (dataSource instanceof WigThumbProvider) {
                Bitmap b = dataSource.getBitmap(position);
                if (b != null) {
                    thumbImage.setImageBitmap(b);
                }
            }
        }
    }

    /**
     * 子项 ViewHolder
     */
    private static class ThumbHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView noneView;
        private View selectedFlag;
        private View downloadFlag;
        private View loadingView;
        private TextView nameText;

        private ThumbHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.iv_thumb_item);

            noneView = (ImageView) view.findViewById(R.id.iv_thumb_none);
            selectedFlag = view.findViewById(R.id.view_selected_flag);
            downloadFlag = view.findViewById(R.id.view_download_flag);
            loadingView = view.findViewById(R.id.loadingview);

            // findViewById returns null when the layout has no name view, which is why every
            // nameText use in onBindViewHolder is null-checked.
            nameText = (TextView) view.findViewById(R.id.txt_thumb_name);
        }
    }
}
