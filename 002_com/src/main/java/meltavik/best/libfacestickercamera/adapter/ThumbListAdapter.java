/*
 * Shows built-in thumbnails followed by online materials that may need a download, all in one
 * list. Positions 0 to thumbCount-1 take bitmaps from the MaterialSource, and the next
 * materialCount positions take LayerItem entries whose icons Glide loads by URL. A per-position
 * loadingStates array drives a loading overlay and blocks taps while a storage fill or a download
 * runs. Taps on thumbnails or downloaded items go straight to the ThumbClickListener. Other taps
 * first pass a version check, then download, prepare and refresh the item while progress is
 * reported. Failures show dialogs, but only when the context is an Activity that is not finishing.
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
import com.bumptech.glide.signature.StringSignature;
import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.online.http.FileDownloadTask;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.WBMaterialResStorage;

import java.lang.ref.WeakReference;
import java.util.List;

public class ThumbListAdapter extends RecyclerView.Adapter {
    /**
     * thumbCount is the number of positions served by the MaterialSource, and materialCount the
     * number served by materialList.
     */
    private int thumbCount, materialCount;
    private List<LayerItem> materialList;
    /**
     * -1 means no item is selected.
     */
    private int selectedPos = -1;
    private Context context;
    private MaterialSource thumbProvider;
    private ThumbClickListener listener;
    private int[] nameResIds;
    /**
     * Stays true while no online materials are listed; the last thumb position then triggers a
     * storage fill instead of acting as a normal item.
     */
    private boolean placeholderFirst = true;
    /**
     * 1 marks a position as busy (overlay shown, taps ignored) and 0 as idle; the array has
     * thumbCount + materialCount slots and initState rebuilds it.
     */
    private int[] loadingStates;
    private int viewType = 0;
    private int itemLayoutRes;
    /**
     * Number of trailing provider thumbnails hidden once online materials exist.
     */
    private int unusedCount = 1;

    public ThumbListAdapter(Context context, int itemLayoutRes, MaterialSource thumbProvider) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.thumbProvider = thumbProvider;
        initState();
    }

    public ThumbListAdapter(Context context, int itemLayoutRes, MaterialSource thumbProvider, List<LayerItem> materialList) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.thumbProvider = thumbProvider;
        this.materialList = materialList;
        initState();
    }

    public ThumbListAdapter(Context context, int itemLayoutRes, MaterialSource thumbProvider, MaterialListProvider listProvider) {
        // Uses the provider's current material list; the list is not read again later.
        this(context, itemLayoutRes, thumbProvider, listProvider.getMaterials());
    }

    private void initState() {
        if (thumbProvider != null) {
            // thumbCount starts again from the provider on every call, so repeated calls do not
            // keep subtracting unusedCount.
            thumbCount = thumbProvider.getCount();
        }
        if (materialList != null) {
            materialCount = materialList.size();
            if (materialCount > 0) {
                // With 8 provider thumbnails and 5 materials, thumbCount becomes 7 and the list
                // has 12 items; positions 7 to 11 are materials and the provider's last bitmap is
                // not shown.
                thumbCount -= unusedCount;
                placeholderFirst = false;
            }
        } else {
            materialCount = 0;
        }
        // A new zeroed array is made on every call, so any busy flags are cleared and the size
        // matches getItemCount.
        loadingStates = new int[thumbCount + materialCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(itemLayoutRes, viewGroup, false);
        return new ThumbViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sv, @SuppressLint("RecyclerView") final int position) {
        ThumbViewHolder holder = (ThumbViewHolder) sv;
        // 先判断颜色
        if (selectedPos == position) {
            if (selectedPos == 0) {
                holder.selectedFlagNone.setVisibility(View.VISIBLE);
                holder.selectedFlag.setVisibility(View.GONE);
            } else if (selectedPos != 0) {
                holder.selectedFlag.setVisibility(View.VISIBLE);
                holder.selectedFlagNone.setVisibility(View.GONE);
            }
            // The name label, when the layout has one, switches between the selected and
            // unselected color pairs together with the markers.
            if (holder.nameText != null) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_selected_color));
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
            holder.selectedFlagNone.setVisibility(View.GONE);
            if (holder.nameText != null) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }
        // 加载框
        if (loadingStates[position] == 1) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.GONE);
        }
        // thumbnail
        // 以下是素材列表
        if (thumbCount > 0 && position >= 0 && position < thumbCount) {
            // Thumbnail positions never show the download flag, since their bitmaps come from the
            // provider.
            Bitmap bitmap = thumbProvider.getBitmap(position);
            holder.thumbImage.setImageBitmap(bitmap);
            holder.downloadFlag.setVisibility(View.GONE);
            if (holder.nameText != null) {
                // A missing id (null array or 0) blanks the name and clears its background,
                // overriding the selected colors set above.
                if (nameResIds != null && nameResIds[position] != 0) {
                    holder.nameText.setText(nameResIds[position]);
                } else {
                    holder.nameText.setText("");
                    holder.nameText.setBackgroundColor(0);
                }
            }
        }
        // 以下是在线下载列表
        final LayerItem v;
        // Negative for thumbnail positions, so only material positions pass the range check below.
        final int index = position - thumbCount;
        if (materialCount > 0 && index >= 0 && index < materialCount) {
            v = materialList.get(index);
            ImageView iconImage = new WeakReference<ImageView>(holder.thumbImage).get();
            // The full icon URL is both the source and the Glide cache signature.
            Glide.with(context).load(v.getIconUrl()).signature(new StringSignature(v.getIconUrl())).into(iconImage);
            if (v.isDownloaded()) {
                holder.downloadFlag.setVisibility(View.GONE);
            } else {
                holder.downloadFlag.setVisibility(View.VISIBLE);
            }
            if (holder.nameText != null) {
                holder.nameText.setText(v.getName());
            }
        } else {
            // null marks a thumbnail position, which the click handler treats as needing no
            // download.
            v = null;
        }

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 如果当前正在加载，不响应点击事件
                if (loadingStates[position] == 1) {
                    return;
                }
                // 如果之前没填充素材，来这里尝试触发填充
                if (placeholderFirst && position == thumbCount - 1) {
                    // With 8 thumbnails and no materials, tapping position 7 marks it busy and
                    // starts the fill instead of reporting a click.
                    loadingStates[position] = 1;
                    notifyItemChanged(position);
                    fillMaterialStorage(position);
                    return;
                }
                // 不需要下载的素材，直接触发点击回调
                if (v == null || v.isDownloaded()) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    return;
                }
                // 需要下载的素材
                if (isVersionSupported(v)) {
                    // The item is marked busy and progress 0 is reported before the download
                    // starts, so the overlay shows at once.
                    loadingStates[position] = 1;
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onProgress(position, 0);
                    }
                    applyMaterial(v, position);
                } else {
                    // Materials that need a newer app version are never downloaded; the dialog is
                    // shown instead.
                    showVersionDialog();
                }
            }
        });
    }

    /**
     * Both version strings are compared part by part as integers. For example, material "2.1" against app "2.0" is
     * rejected. A null or unparsable value on either side lets the material through.
     */
    private boolean isVersionSupported(LayerItem item) {
        String materialVersion = item.getVersion();
        String appVersion = AppVersionUtil.getVersionName(context);
        try {
            return AppVersionUtil.compareVersionNames(materialVersion, appVersion) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shows a dialog that cannot be cancelled; "later" dismisses it, and "update now" opens the
     * store page through an ACTION_VIEW intent without dismissing the dialog.
     */
    private void showVersionDialog() {
        if (isContextInvalid()) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_version_unsupported); // 稍后再升级"/"立即升级"";
        dialog.setCancelable(false);
        dialog.show();

        View laterBtn = dialog.findViewById(R.id.btn_later);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContextInvalid()) {
                    dialog.dismiss();
                }
            }
        });
        View updateBtn = dialog.findViewById(R.id.btn_update_now);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=com.example.app");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
    }

    private void showNoNetDialog() {
        if (isContextInvalid()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_no_net);
        dialog.setCancelable(false);
        dialog.show();

        View laterBtn = dialog.findViewById(R.id.btn_no_net_confirm);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContextInvalid()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private boolean isContextInvalid() {
        // True for any context that is not an Activity, or for an Activity that is finishing; the
        // dialogs are skipped or left open in those cases.
        return (!(context instanceof Activity) || ((Activity) context).isFinishing());
    }

    /**
     * Both outcomes clear the busy flag, recount both ranges through initState and refresh the
     * whole list; a failure also shows the no-network dialog.
     */
    private void fillMaterialStorage(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(context, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                loadingStates[position] = 0;
                initState();
                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                loadingStates[position] = 0;
                initState();
                notifyDataSetChanged();
                showNoNetDialog();
            }
        }, true);
    }

    private void applyMaterial(final LayerItem item, final int position) {
        item.download(context, new FileDownloadTask.DownloadListener() {
            @Override
            public void onProgress(Integer... values) {
                if (listener != null) {
                    // Forwards only the first progress value to the listener, tagged with this
                    // item's position.
                    listener.onProgress(position, values[0]);
                }
            }

            @Override
            public void onDownloadFinished(Object result) {
                boolean success = (Boolean) result;
                if (success) {
                    // prepareContent and refreshState run before the busy flag is cleared; if
                    // either throws, the flag is still cleared and the row rebound.
                    try {
                        item.prepareContent();
                        item.refreshState();
                        loadingStates[position] = 0;
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingStates[position] = 0;
                        notifyItemChanged(position);
                    }
                } else {
                    loadingStates[position] = 0;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onDownloadFailed() {
                item.refreshState();
                // The UI work is posted to the main looper, so the dialog and the notify call run
                // on the main thread whichever thread reports the failure.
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
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Must equal the loadingStates length, since binding and clicks index that array by
        // position.
        return thumbCount + materialCount;
    }

    public void setListener(ThumbClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPos(int pos) {
        int oldPos = selectedPos;
        this.selectedPos = pos;
        // Notifies only when the selection changes, and then rebinds both the new row and the old
        // row.
        if (oldPos != selectedPos) {
            notifyItemChanged(selectedPos);
            notifyItemChanged(oldPos);
        }
    }

    private static class ThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View selectedFlag, selectedFlagNone, downloadFlag, loadingView;
        private TextView nameText;

        private ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            selectedFlagNone = itemView.findViewById(R.id.view_selected_flag_none);
            downloadFlag = itemView.findViewById(R.id.view_download_flag);
            loadingView = itemView.findViewById(R.id.loadingview);
            nameText = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }

    /**
     * Adds item clicks to progress reports; a download reports 0 first, then the first value of
     * each progress update.
     */
    public interface ThumbClickListener extends ThumbProgressListener {
        void onItemClick(int position);
    }

    public interface ThumbProgressListener {
        void onProgress(int position, int progress);
    }
}
