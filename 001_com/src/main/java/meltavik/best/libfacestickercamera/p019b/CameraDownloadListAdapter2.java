/*
 * Feeds a RecyclerView with a strip of thumbnails: first the local bitmaps from an ImagesRes, then
 * the online materials from a list, all inflated from one layout into one holder type.
 * updateCounts sets how many of each there are and resizes loadingStates, which every bind and
 * click reads by adapter position. A tap does one of three things: it fills the material storage
 * (the last image while fillOnLastItem is set), it checks the app version and downloads a material
 * that is not yet downloaded, or it reports the tap to the ItemClickListener. The fill and
 * download callbacks clear the loading flag and redraw; network failures also show a no-network
 * dialog.
 */
package meltavik.best.libfacestickercamera.p019b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.obvivex.libbeautycommon.net.download.DownloadTask;
import com.obvivex.libbeautycommon.net.material.OnlineMaterial;
import com.obvivex.libbeautycommon.util.AppVersionUtil;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.MaterialRes;
import com.belnonex.photo.camera.beauty.pro.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class CameraDownloadListAdapter2 extends RecyclerView.Adapter {

    public Context context;
    private int layoutResId;

    private List<OnlineMaterial> materials;
    private ImagesRes imagesRes;
    private int[] nameResIds;

    /**
     * Number of image thumbnails shown, which is one less than the ImagesRes count once any
     * material exists.
     */
    public int imageCount;
    private int materialCount;
    private int viewType = 0;
    private int secondViewType = 1;
    public ItemClickListener itemClickListener;
    /**
     * One flag per adapter position, set to 1 while a fill or download for that item is running;
     * each updateCounts call replaces it with a new all-zero array.
     */
    public int[] loadingStates;

    /**
     * Starts at -1, so no item shows a selection flag until setSelectedPosition is called.
     */
    private int selectedPosition = -1;//第一个默认为不用设置参数的

    /**
     * Cleared by updateCounts as soon as materials exist, and never set back to true.
     */
    public boolean fillOnLastItem = true;//最后一张图片是否用于填充

    /**
     * Takes the material list from the MaterialRes and otherwise behaves like the list
     * constructor.
     */
    public CameraDownloadListAdapter2(Context context, int layoutId, ImagesRes imagesRes,
                                      MaterialRes materialRes) {
        this(context, layoutId, imagesRes, materialRes.getMaterialResList());
    }

    public CameraDownloadListAdapter2(Context context, int layoutId, ImagesRes imagesRes,
                                      List<OnlineMaterial> materials) {
        this.context = context;
        this.layoutResId = layoutId;
        this.imagesRes = imagesRes;
        this.materials = materials;
        updateCounts();
    }

    /**
     * Leaves materials null, so only images are listed and the last image stays the fill trigger.
     */
    public CameraDownloadListAdapter2(Context context, int layoutId, ImagesRes imagesRes) {
        this.context = context;
        this.layoutResId = layoutId;
        this.imagesRes = imagesRes;

        updateCounts();
    }

    /**
     * Recomputes both counts and rebuilds loadingStates. If imagesRes is null, imageCount keeps
     * its previous value.
     */
    public void updateCounts() {
        if (imagesRes != null) {
            imageCount = imagesRes.getCount();
        }

        if (materials != null) {
            materialCount = materials.size();
            if (materialCount > 0) {
                // The last image is not listed once materials exist: with 5 images and 3
                // materials, positions 0 to 3 are images and 4 to 6 are materials.
                imageCount -= 1;
                fillOnLastItem = false;
            }
        } else {
            materialCount = 0;
        }

        // For the example above the array has 7 entries; reallocating clears every loading flag,
        // including one for a download that is still running.
        loadingStates = new int[imageCount + materialCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbViewHolder holder = new ThumbViewHolder(LayoutInflater.from(context)
                .inflate(layoutResId, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1,
                                 @SuppressLint("RecyclerView") final int position) {
        final ThumbViewHolder holder = (ThumbViewHolder) holder1;
        // A selected position 0 gets its own "none" flag, and any other selected position gets the
        // regular flag.
        if (selectedPosition == position) {//选中
            if (selectedPosition == 0) {//是默认选项
                holder.selectedFlagNone.setVisibility(View.VISIBLE);
                holder.selectedFlag.setVisibility(View.GONE);
            } else if (selectedPosition != 0) {
                holder.selectedFlag.setVisibility(View.VISIBLE);
                holder.selectedFlagNone.setVisibility(View.GONE);
            }
            if (null != holder.nameText) {
                holder.nameText.setTextColor(context.getResources().getColor(
                        R.color.thumb_name_txt_selected_color));
                holder.nameText.setBackgroundColor(context.getResources().getColor(
                        R.color.thumb_name_bg_selected_color));
            }
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
            holder.selectedFlagNone.setVisibility(View.GONE);
            if (null != holder.nameText) {
                holder.nameText.setTextColor(context.getResources().getColor(
                        R.color.thumb_name_txt_unselected_color));
                holder.nameText.setBackgroundColor(context.getResources().getColor(
                        R.color.thumb_name_bg_unselected_color));
            }
        }

        // Shows the spinner while this position's fill or download is running.
        if (loadingStates[position] == 1) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else {
            holder.loadingView.setVisibility(View.GONE);
        }

        // This is the image branch; its bitmap comes from imagesRes by the same position.
        if (imageCount > 0 && position >= 0 && position < imageCount) {//为图片
            holder.thumbImage.setImageBitmap(imagesRes.getBitmap(position));
            holder.downloadFlag.setVisibility(View.GONE);

            if (null != holder.nameText) {
                if (nameResIds != null && nameResIds[position] != 0) {
                    holder.nameText.setText(nameResIds[position]);
                } else {
                    holder.nameText.setText("");
                    // With no name, the label background is cleared as well, which overrides the
                    // selected or unselected color set above.
                    holder.nameText.setBackgroundColor(0);
                }
            }
        }

        final OnlineMaterial material;
        // index is negative for image positions, so the material branch runs only for positions at
        // or after imageCount.
        final int index = position - imageCount;
        if (materialCount > 0 && index >= 0 && index < materialCount) {//为素材
            material = materials.get(index);
            // The icon URL is also the Glide signature, so cached icons are keyed by their URL.
            Glide.with(context).load(material.getIconUrl())
                    .signature(new StringSignature(material.getIconUrl())).into(
                    new WeakReference<ImageView>(holder.thumbImage).get());

            if (material.isDownloaded()) {
                holder.downloadFlag.setVisibility(View.GONE);
            } else {
                holder.downloadFlag.setVisibility(View.VISIBLE);
            }

            if (null != holder.nameText) {
                holder.nameText.setText(material.getName());
            }
        } else {
            material = null;
        }

        // The listener captures the bind-time position and material, and it is replaced on every
        // rebind.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingStates[position] == 1) {//正在加载中，不允许点击操作
                    return;
                }

                // While fillOnLastItem is set, tapping the last image marks it as loading and
                // fills the material storage instead of reporting a click.
                if (fillOnLastItem && position == imageCount - 1) {
                    loadingStates[position] = 1;
                    notifyItemChanged(position);
                    //点击加载素材
                    fillMaterialStorage(position);
                } else {
                    // Only materials that are not yet downloaded start a download; images and
                    // downloaded materials go to onItemClick3.
                    if (material != null && !material.isDownloaded()) {
                        if (isVersionSupported(material)) {
                            loadingStates[position] = 1;
                            notifyItemChanged(position);
                            // Reports progress 0 before the download begins, and later values come
                            // from the download task.
                            if (itemClickListener != null) itemClickListener.onProgress2(position, 0);
                            //点击下载素材
                            downloadMaterial(material, position);
                        } else {
                            showVersionUnsupportedDialog();
                        }
                    } else {
                        if (itemClickListener != null) itemClickListener.onItemClick3(position);
                    }
                }
            }
        });
    }

    /**
     * Compares the material's minimum version with the app version name part by part as integers. Equal versions
     * pass, and if either string fails to parse the material counts as supported.
     */
    public boolean isVersionSupported(OnlineMaterial material) {
        try {
            return AppVersionUtil.compareVersionNames(material.getMinVersion(), AppVersionUtil.getVersionName(context)) <= 0;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Shown only when the context is an Activity that is not finishing, because only then does
     * isContextAlive return false. The dialog cannot be cancelled, so its buttons are the only way
     * out, and "update now" opens the app's store page without dismissing it.
     */
    public void showVersionUnsupportedDialog() {
        if (!isContextAlive()) {
            final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
            dialog.setContentView(R.layout.dialog_version_unsupported);
            dialog.setCancelable(false);
            dialog.show();
            View view = dialog.findViewById(R.id.btn_later);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isContextAlive()) {
                        dialog.dismiss();
                    }
                }
            });


            view = dialog.findViewById(R.id.btn_update_now);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=com.belnonex.photo.camera.beauty.pro")));
                }
            });
        }
    }

    /**
     * Uses the same Activity condition as the version dialog; its only button dismisses it.
     */
    public void showNoNetDialog() {
        if (!isContextAlive()) {
            final Dialog dialog = new Dialog(context, R.style.CustomHintDialog);
            dialog.setContentView(R.layout.dialog_no_net);
            dialog.setCancelable(false);
            dialog.show();
            View btn = dialog.findViewById(R.id.btn_no_net_confirm);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isContextAlive()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    // Returns true when the context is not an activity or the activity is finishing.
    public boolean isContextAlive() {
        return !(context instanceof Activity) || ((Activity) context).isFinishing();
    }

    /**
     * Both outcomes clear the trigger's loading flag, then updateCounts recomputes the counts and
     * rebuilds loadingStates before a full refresh; a failure also shows the no-network dialog.
     */
    public void fillMaterialStorage(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(context,
                new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                loadingStates[position] = 0;
                updateCounts();
                notifyDataSetChanged();//刷新界面显示
            }

            @Override
            public void onFillFail() {
                loadingStates[position] = 0;
                updateCounts();
                notifyDataSetChanged();//刷新界面显示

                showNoNetDialog();
            }
        }, true);
    }

    /**
     * Forwards the first progress value with the item position. A true result installs the
     * material and then calls cleanUp; cleanUp also runs when installing throws, and in every case
     * the loading flag is cleared.
     */
    public void downloadMaterial(final OnlineMaterial material, final int position) {
        material.download(context, new DownloadTask.DownloadListener() {
            @Override
            public void onProgressUpdate(Integer... values) {
                if (itemClickListener != null)
                    itemClickListener.onProgress2(position, values[0]);
            }

            @Override
            public void onResult(Object result) {
                // The result is unboxed as a Boolean; false only clears the loading flag and shows
                // no dialog.
                Boolean downloadResult = (Boolean) result;
                if (downloadResult) {
                    try {
                        material.installMaterial();
                        material.cleanUp();

                        // The loading flag is cleared after installMaterial and cleanUp return,
                        // or in the catch below if either throws.
                        loadingStates[position] = 0;
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        material.cleanUp();
                        loadingStates[position] = 0;
                        notifyItemChanged(position);
                    }
                } else {
                    loadingStates[position] = 0;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onFailure() {
                // cleanUp runs on the calling thread, while the dialog and adapter update are
                // posted to the main looper, because views may only be touched on that thread.
                material.cleanUp();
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
    public int getItemCount() {
        // Equals loadingStates.length as last set by updateCounts.
        return imageCount + materialCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, so one ThumbViewHolder layout serves both images and materials.
        return viewType;
    }

    /**
     * A view missing from the layout comes back null from findViewById; the binder null-checks
     * only nameText.
     */
    private static class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public View selectedFlag, selectedFlagNone, downloadFlag, loadingView;
        public TextView nameText;

        private ThumbViewHolder(View v) {
            super(v);
            thumbImage = (ImageView) v.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = v.findViewById(R.id.view_selected_flag);
            selectedFlagNone = v.findViewById(R.id.view_selected_flag_none);
            downloadFlag = v.findViewById(R.id.view_download_flag);
            loadingView = v.findViewById(R.id.loadingview);
            nameText = (TextView) v.findViewById(R.id.txt_thumb_name);
        }
    }

    /**
     * Receives the adapter position and a progress value: 0 when a download starts, then the
     * values the download task reports.
     */
    public interface ProgressListener {
        public void onProgress2(int position, int progress);
    }

    public interface ItemClickListener extends ProgressListener {
        public void onItemClick3(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Rebinds the new and old positions only when the selection actually changes.
     */
    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;

        if (last != selectedPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(last);
        }
    }

}
