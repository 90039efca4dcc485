/*
 * Builds a RecyclerView list that places preset thumbnails from a MaterialSource first and
 * downloadable LayerItem materials after them. For a WigThumbProvider source, some preset rows
 * become image-only ad rows, chosen by thumbnail path. refreshCounts derives presetCount,
 * materialCount and the per-row loadingStates array, and it runs again after a storage fill. All
 * taps on normal rows go through one handler, which starts a storage fill, starts a material
 * download after a version check, or reports the position to OnStyleClickListener. Download
 * progress and results come back through listener callbacks and notifyItemChanged.
 */
package com.obvivex.libmakeup.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.obvivex.libbeautycommon.online.http.FileDownloadTask;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.adapter2.WigThumbProvider;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.lang.ref.WeakReference;
import java.util.List;

public class StyleListAdapter extends RecyclerView.Adapter {
    private Context context;
    private int layoutRes;
    private MaterialSource source;
    /**
     * Number of rows drawn from the source. It is one less than source.getCount() when materials
     * exist; see refreshCounts.
     */
    private int presetCount = 0;
    /**
     * Indexed by preset position. It must be set before binding when the layout has a name
     * TextView, and it must hold at least presetCount entries. A 0 entry shows no name.
     */
    private int[] nameResIds;
    private List<LayerItem> materials;
    private int materialCount = 0;
    /**
     * -1 means no row is selected, so no flag shows until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private OnStyleClickListener listener;
    /**
     * selectedBgRes is applied to the flag only when position 0 is selected, and unselectedBgRes
     * only when another position is selected. A value of 0 leaves the flag background as the
     * recycled view had it.
     */
    private int unselectedBgRes;
    private int selectedBgRes;
    /**
     * True until refreshCounts sees a non-empty materials list. While it is true, the last preset
     * row starts a storage fill instead of a normal click. No code sets it back to true.
     */
    private boolean lastIsAd = true;
    /**
     * One entry per row. A value of 1 means a fill or download is running for that row, and
     * further taps on it are ignored.
     */
    private int[] loadingStates;
    private int viewTypeAd = 1;
    private int viewTypeNormal = 0;


    public StyleListAdapter(Context context, int layoutRes, MaterialSource source, List<LayerItem> materials) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.source = source;
        this.materials = materials;
        refreshCounts();
    }

    public StyleListAdapter(Context context, int layoutRes, MaterialSource source, MaterialListProvider provider) {
        this(context, layoutRes, source, provider.getMaterials());
    }

    public void setNameResIds(int[] nameResIds) {
        this.nameResIds = nameResIds;
    }

    private void refreshCounts() {
        // When source is null, presetCount keeps its previous value.
        if (source != null) {
            presetCount = source.getCount();
        }
        if (materials != null) {
            materialCount = materials.size();
            if (materialCount > 0) {
                // Once materials exist, the last source entry is left out. Example: a source count
                // of 5 with 3 materials gives presetCount 4 and materialCount 3, so rows 0-3 are
                // presets and rows 4-6 are materials.
                presetCount--;
                lastIsAd = false;
            }
        } else {
            materialCount = 0;
        }

        // A new zero-filled array is made on each call. Its length equals getItemCount, which
        // keeps every bound position in range.
        loadingStates = new int[presetCount + materialCount];
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeNormal) {
            View itemView = LayoutInflater.from(this.context).inflate(layoutRes, parent, false);
            holder = new StyleThumbHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.view_adapter_item_style2, parent, false);
            holder = new StyleImageHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        if (source instanceof WigThumbProvider) {
            // Out-of-range positions, including all material rows, get the normal type. The same
            // check keeps get(position) inside the path list.
            if (position < 0 || position >= presetCount
                    || position >= ((WigThumbProvider) source).getThumbPaths().size()) {
                return viewTypeNormal;
            }
            String path = (String) ((WigThumbProvider) source).getThumbPaths().get(position);
            // Only a path ending in that ad image name turns a preset row into an image-only ad
            // row bound to StyleImageHolder.
            if (path.endsWith("thuma_hairstyle_ad.png")) {
                return viewTypeAd;
            } else {
                return viewTypeNormal;
            }
        }
        return viewTypeNormal;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        // Ad rows skip the selection, loading, name and click handling below and only draw their
        // bitmap.
        if (holder1 instanceof StyleImageHolder) {
            StyleImageHolder holder = (StyleImageHolder) holder1;
            holder.bindImage(source, position);
            return;
        }

        StyleThumbHolder holder = (StyleThumbHolder) holder1;
        if (selectedPosition == position) {
            if (selectedBgRes != 0 && selectedPosition == 0) {
                holder.selectedFlag.setBackgroundResource(selectedBgRes);
            } else if (unselectedBgRes != 0 && selectedPosition != 0) {
                holder.selectedFlag.setBackgroundResource(unselectedBgRes);
            }
            holder.selectedFlag.setVisibility(View.VISIBLE);
            // The name view is optional in layoutRes, so every name step checks it for null.
            if (holder.nameText != null) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
            if (holder.nameText != null) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }


        if (loadingStates[position] == 1) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.GONE);
        }

        // Preset rows take their bitmap from the source and never show the download flag.
        if (presetCount > 0) {
            if (position >= 0 && position < presetCount) {
                holder.thumb.setImageBitmap(source.getBitmap(position));
                holder.downloadFlag.setVisibility(View.GONE);
                if (holder.nameText != null) {
                    if (nameResIds[position] != 0) {
                        holder.nameText.setText(nameResIds[position]);

                    } else {
                        // Clearing the text and background overrides the selected or unselected
                        // colors set above for rows whose name resource is 0.
                        holder.nameText.setText("");
                        holder.nameText.setBackgroundColor(Color.TRANSPARENT);
                    }

                }

            }


        }
        LayerItem material = null;
        if (materialCount > 0) {
            // The material index is the position minus presetCount. For example, with presetCount
            // 4, position 6 reads materials.get(2).
            int pos = position - presetCount;
            if (pos >= 0 && pos < materialCount) {
                material = materials.get(pos);
                WeakReference<ImageView> imgview = new WeakReference<>(holder.thumb);
                // The icon URL also serves as the Glide signature, so the cached image is keyed to
                // that URL string.
                Glide.with(context)
                        .load(material.getIconUrl())
                        .signature(new com.bumptech.glide.signature.StringSignature(material.getIconUrl()))
                        .into(imgview.get());
                if (material.isDownloaded()) {
                    holder.downloadFlag.setVisibility(View.GONE);
                } else {
                    holder.downloadFlag.setVisibility(View.VISIBLE);
                }


                if (holder.nameText != null) {
                    holder.nameText.setText(material.getName());
                }
            }
        }
        // tem stays null for preset rows, so their taps go to onItemClick, except the last preset
        // row while lastIsAd is true.
        final LayerItem tem = material;

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingStates[position] == 1) {
                    return;
                }
                // the last preset item loads more styles into the storage
                if (lastIsAd && position == (presetCount - 1)) {
                    loadingStates[position] = 1;
                    notifyItemChanged(position);
                    downloadStyle(position);
                    return;
                }
                // Materials not yet downloaded must pass the version check first. The listener
                // then gets progress 0 before downloadMaterial starts.
                if (tem != null && !tem.isDownloaded()) {
                    if (isVersionSupported(tem)) {
                        loadingStates[position] = 1;
                        notifyItemChanged(position);
                        if (listener != null) {
                            listener.onProgress(position, 0);
                        }
                        downloadMaterial(tem, position);

                    } else {
                        showUnsupportedDialog();

                    }
                } else {
                    // Downloaded materials and ordinary presets only report the tap; the highlight
                    // changes only through setSelectedPosition.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }

            }
        });
    }

    /**
     * Compares both version names part by part as integers. Any parse failure, including a null value, falls
     * through to true.
     */
    private boolean isVersionSupported(LayerItem item) {

        String materialRequiredVersion = item.getRequiredVersion();
        String currentVersion = AppVersionUtil.getVersionName(context);

        try
        {
            // A result of zero or less passes, so a required version equal to the current one
            // counts as supported.
            if (AppVersionUtil.compareVersionNames(materialRequiredVersion, currentVersion) <= 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return true;

    }

    private void showUnsupportedDialog() {
        if (isContextFinished()) {
            return;
        }

        // The dialog cannot be cancelled, so it closes only through its button handlers.
        final android.app.Dialog dialog = new android.app.Dialog(context, com.obvivex.libmakeup.R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();

        dialog.findViewById(com.obvivex.libmakeup.R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContextFinished()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        // Starts an ACTION_VIEW intent for the app's store page and leaves the dialog open.
        dialog.findViewById(com.obvivex.libmakeup.R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + "com.example.app")));
            }
        });

    }

    private void showNoNetDialog() {
        if (isContextFinished()) {
            return;
        }

        // Shown after a failed storage fill or a failed material download, and closed only by its
        // confirm button.
        final android.app.Dialog dialog = new android.app.Dialog(context, com.obvivex.libmakeup.R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_net);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(com.obvivex.libmakeup.R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContextFinished()) {
                    return;
                }
                dialog.dismiss();
            }
        });

    }

    private boolean isContextFinished() {
        // Any context that is not an Activity counts as finished, so both dialogs appear only from
        // a live Activity.
        return !(context instanceof Activity) || ((Activity) context).isFinishing();

    }

    /**
     * Success and failure both recount and then call notifyDataSetChanged, because the preset and
     * material counts may have changed; only failure shows the no-network dialog.
     */
    private void downloadStyle(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(context, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {

                loadingStates[position] = 0;
                // refreshCounts replaces loadingStates with a fresh zeroed array, which clears the
                // loading flag of every row, not only this one.
                refreshCounts();
                StyleListAdapter.this.notifyDataSetChanged();

            }

            @Override
            public void onFillFail() {

                loadingStates[position] = 0;
                refreshCounts();
                StyleListAdapter.this.notifyDataSetChanged();
                showNoNetDialog();

            }
        }, true);

    }

    /**
     * Progress is forwarded as its first value. Every outcome clears the row's loading flag and
     * rebinds the row, except when handleDownloaded throws.
     */
    private void downloadMaterial(final LayerItem item, final int pos) {
        item.download(context, new FileDownloadTask.DownloadListener() {

            @Override
            public void onProgress(Integer... values) {
                if (listener != null) {
                    listener.onProgress(pos, values[0]);
                }
            }

            @Override
            public void onDownloadFinished(Object result) {
                // The result is cast to Boolean. A false result releases the task and clears
                // loading without calling handleDownloaded.
                Boolean b = (Boolean) result;
                if (b) {
                    try {
                        // If handleDownloaded throws, the release and the loading reset that
                        // follow are skipped, and only the stack trace is printed.
                        item.handleDownloaded();
                        item.releaseDownloadTask();
                        loadingStates[pos] = 0;
                        notifyItemChanged(pos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    item.releaseDownloadTask();
                    loadingStates[pos] = 0;
                    notifyItemChanged(pos);
                }
            }

            @Override
            public void onDownloadFailed() {
                item.releaseDownloadTask();

                // Posted to the main looper so the dialog and notifyItemChanged run on the main thread whichever
                // thread reports the failure.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog();
                        loadingStates[pos] = 0;
                        notifyItemChanged(pos);
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        // This is the same sum that sizes loadingStates, so every bound position has a loading
        // entry.
        return presetCount + materialCount;
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other adapters, notifyItemChanged is called only when the selection changes; the first call can
     * pass -1 as the old position.
     */
    public void setSelectedPosition(int position) {
        int oldP = selectedPosition;
        selectedPosition = position;
        if (oldP != selectedPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(oldP);
        }
    }


    public void setSelectedBackgroundRes(int selectedBgRes) {
        this.selectedBgRes = selectedBgRes;
    }


    public void setUnselectedBackgroundRes(int unselectedBgRes) {
        this.unselectedBgRes = unselectedBgRes;
    }

    private static class StyleThumbHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private View selectedFlag;
        private View downloadFlag;
        private View loadingView;
        private TextView nameText;

        private StyleThumbHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameText = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }


    /**
     * Non-static so the click handler can read source and listener. The position comes from getAdapterPosition() at
     * click time and is checked against source.getCount().
     */
    class StyleImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public StyleImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns -1 when the holder is not bound to a position,
                    // and the range check filters that out.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition >= 0 && adapterPosition < source.getCount()) {
                        if (listener != null) {
                            listener.onItemClick(adapterPosition);
                        }
                    }

                }
            });
        }

        public void bindImage(MaterialSource source, int position) {
            // Only WigThumbProvider sources draw here. A null bitmap leaves whatever image the
            // recycled view last held.
            if (source instanceof WigThumbProvider) {
                Bitmap bitmap = source.getBitmap(position);
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                }
            }
        }
    }


    public interface OnProgressListener {
        void onProgress(int position, int progress);
    }

    /**
     * Implementers also receive download progress: 0 when a download starts, then the values
     * reported by the download task.
     */
    public interface OnStyleClickListener extends OnProgressListener {
        void onItemClick(int position);
    }
}
