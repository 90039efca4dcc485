/*
 * Lists sticker materials from all given groups, flattened into one list in group order, as square
 * cells one fifth of the screen width wide. A cell is in one of three states. It is not yet
 * downloaded, or it is downloading (dimmed icon with a spinner), or it is available locally or
 * from assets, where a tap toggles selection. The adapter handles taps itself: bindItem stores
 * each cell's position as its view tag, and onClick reads it back, updates downloadingPos or
 * selectedPos, notifies the RecyclerView and reports to the StickerClickListener. Icons come from
 * asset files, from a bitmap the material already holds, or from Glide by URI.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBRes;

public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Flattened materials of every group in group order; an index in this list is the adapter
     * position of that material.
     */
    private List<WBStickerMaterialRes> materials;
    /**
     * Adapter position of the selected local material, or -1 when none is selected.
     */
    private int selectedPos;
    private Context context;
    private StickerClickListener listener = null;
    /**
     * Position whose download was just started by a tap, or -1; bindItem shows the downloading
     * look for it once and then resets it.
     */
    private int downloadingPos = -1;
    private List<WBStickerMaterialGroupRes> materialGroups;
    /**
     * Set by a tap that deselects; the next bindItem call that reaches a selection check hides its
     * select icon and clears the flag, whatever position it is binding.
     */
    private boolean justDeselected = false;

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public StickerAdapter2(Context context, List<WBStickerMaterialGroupRes> materialGroups) {
        selectedPos = -1;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.materialGroups = materialGroups;

        // On a new instance the field has no value yet, so a fresh ArrayList is created here.
        if (materials != null) {
            materials.clear();
        } else {
            materials = new ArrayList<WBStickerMaterialRes>();
        }
        // Groups are appended in order, so a material's position is the number of materials in
        // earlier groups plus its index in its own group; with groups of 4 and 6, the second
        // group's first item sits at position 4.
        for (int i = 0; i < materialGroups.size(); i++) {
            materials.addAll(materialGroups.get(i).getMaterials());
        }
    }

    @Override
    public int getItemCount() {
        // Three positions are added past the materials; with 10 materials, positions 10 to 12 are
        // bound as invisible cells that still take up space.
        return materials.size() + 3;
    }

    public StickerViewHolder inflateViewHolder(ViewGroup parent, int i) {


        Log.i("StickerAdapter", "onCreateViewHolder  i：" + i);
        StickerViewHolder viewHolder = null;
        View convertView = inflater.inflate(R.layout.sticker_item_recycleview, parent, false);
        // Width and height are both a fifth of the screen width, which gives square cells; a 1080
        // px wide screen gives 216 px cells.
        convertView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(context) / 5;
        convertView.getLayoutParams().height = ScreenInfoUtil.getScreenWidth(context) / 5;

        viewHolder = new StickerViewHolder(convertView);
        viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.downloadLayer = (FrameLayout) convertView.findViewById(R.id.ly_download);
        viewHolder.lockLayer = (FrameLayout) convertView.findViewById(R.id.ly_lock);
        viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select_icon);

        viewHolder.loadingView = (AVLoadingIndicatorView) convertView.findViewById(R.id.loadingview);
        viewHolder.loadingView.setIndicatorColor(Color.parseColor("#ffffff"));

        // The adapter is the one click listener for every cell; it finds the material from the tag
        // that bindItem sets.
        convertView.setOnClickListener(this);

        return viewHolder;
    }

    public void bindItem(final StickerViewHolder viewHolder, final int position) {
        Log.i("StickerAdapter", "onBindViewHolder  position：" + position);

        // With no materials, nothing is bound, and the extra positions keep whatever visibility
        // the holder already had.
        if (materials == null || materials.size() <= 0) {
            return;
        }
        // Positions past the materials are hidden but keep their space. Valid positions are made
        // visible again because a recycled holder may have been hidden.
        if (materials.size() > 0 && position >= materials.size()) {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        if (materials == null || materials.size() <= position) {
            return;
        }
        WBStickerMaterialRes response = materials.get(position);
        if (response == null) {
            return;
        }
        // 假如未下载，并且不是asset目录下资源，则选择显示downloadLayer
        if (!response.isContentExist("params.txt") && response.getIconType() != WBRes.LocationType.ASSERT) {
            // 如果正在下载， 显示正在下载的effect
            if (downloadingPos == position) {

                Log.i("StickerAdapter", "下载状态 position:" + position);
                viewHolder.downloadLayer.setVisibility(View.VISIBLE);
                viewHolder.loadingView.setVisibility(View.VISIBLE);
                viewHolder.loadingView.show();

                // The matrix keeps red, green and blue unchanged and scales alpha by 0.3, so the
                // icon is drawn at 30 percent opacity while its download runs.
                ColorMatrix matrix = new ColorMatrix();
                //设置像素矩阵颜色(20个参数)
                matrix.set(new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.3f, 0});
                // 给ImageView设置像素矩阵
                viewHolder.iconImage.setColorFilter(new ColorMatrixColorFilter(matrix));

                // Reset right after it is used, so the downloading look appears only on this bind;
                // a later rebind of the same position falls into the not-downloaded branch.
                downloadingPos = -1;
                // Glide's cache signature is only the last path segment of the icon URI; for
                // "a/b/icon.png" it is "icon.png". A URI without "/" is used whole, because split
                // then returns a single element.
                String url = response.getIconUriPath();
                String[] split = url.split("/");
                if (split != null && split.length > 0) {
                    url = split[split.length - 1];
                }
                ImageView iconImage = new WeakReference<ImageView>(viewHolder.iconImage).get();
                Bitmap icon = response.getIconBitmap();
                // The bitmap the material holds is used if it exists and is not recycled;
                // otherwise Glide loads the URI, scaled to 200 by 200.
                if (icon == null || (icon != null && icon.isRecycled())) {
                    Log.i("StickerAdapter", "下载状态 position:" + position + "     icon == null || (icon != null && icon.isRecycled()   ");
                    Glide.with(context).load(response.getIconUriPath())
                            .signature(new StringSignature(url))
                            .override(200, 200)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(iconImage);
                } else {
                    viewHolder.iconImage.setImageBitmap(icon);
                }
                // Returns early, so the selection-icon and tag steps below are skipped for this
                // cell.
                return;
            } else {
                Log.i("StickerAdapter", "本地没有，未开始下载  position:" + position);
                // 未开始下载，显示downloadLayer
                viewHolder.downloadLayer.setVisibility(View.VISIBLE);
                viewHolder.loadingView.setVisibility(View.INVISIBLE);
                viewHolder.loadingView.hide();

                // Removes the dimming filter that a recycled holder may still carry from a
                // downloading cell.
                viewHolder.iconImage.clearColorFilter();
            }

        } else {
            Log.i("StickerAdapter", "本地已有或者是asset素材  position:" + position);
            viewHolder.downloadLayer.setVisibility(View.INVISIBLE);
            viewHolder.loadingView.setVisibility(View.INVISIBLE);
            viewHolder.loadingView.hide();

            viewHolder.iconImage.clearColorFilter();
            // The flag is cleared here, so the check below finds it false and applies the plain
            // selectedPos test again to this same cell.
            if (justDeselected) {
                viewHolder.selectIcon.setVisibility(View.INVISIBLE);
                justDeselected = false;
            } else {
                viewHolder.selectIcon.setVisibility(selectedPos == position ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // 选中框判断
        if (justDeselected) {
            viewHolder.selectIcon.setVisibility(View.INVISIBLE);
            justDeselected = false;
        } else {
            viewHolder.selectIcon.setVisibility(selectedPos == position ? View.VISIBLE : View.INVISIBLE);
        }

        Log.i("StickerAdapter", "i:" + position + " selectedPos:" + selectedPos);

        // onClick maps a tapped cell back to its material through this tag.
        viewHolder.itemView.setTag(position);
        if (response.getIconType() == WBRes.LocationType.ASSERT) {
            // Asset icons are read synchronously by file name, so the spinner stays hidden for
            // them.
            Bitmap bitmap = BitmapUtil.loadAssetBitmap(context.getResources(), response.getIconFileName());
            viewHolder.iconImage.setImageBitmap(bitmap);
        } else {
            String url = response.getIconUriPath();
            String[] split = url.split("/");
            if (split != null && split.length > 0) {
                url = split[split.length - 1];
            }
            // The spinner stays visible until Glide reports success or failure, and it is hidden
            // at once when the material already holds a usable bitmap.
            viewHolder.loadingView.setVisibility(View.VISIBLE);
            viewHolder.loadingView.show();
            ImageView iconImage = new WeakReference<ImageView>(viewHolder.iconImage).get();
            Bitmap icon = response.getIconBitmap();
            if (icon == null || (icon != null && icon.isRecycled())) {
                Glide.with(context).load(response.getIconUriPath())
                        .signature(new StringSignature(url))
                        .override(200, 200)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its default handling, so
                                // the result or error drawable still reaches the ImageView.
                                viewHolder.loadingView.setVisibility(View.INVISIBLE);
                                viewHolder.loadingView.hide();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                viewHolder.loadingView.setVisibility(View.INVISIBLE);
                                viewHolder.loadingView.hide();
                                return false;
                            }
                        })
                        .into(iconImage);
            } else {
                viewHolder.iconImage.setImageBitmap(icon);
                viewHolder.loadingView.setVisibility(View.INVISIBLE);
                viewHolder.loadingView.hide();
            }
        }
    }


    @Override
    public void onClick(View v) {
        Log.i("StickerAdapter", "you click ");
        if (listener != null) {
            // A cell with no tag, such as a new holder bound at one of the extra positions, is
            // ignored.
            if (v.getTag() == null) {
                return;
            }
            WBStickerMaterialRes response = materials.get((int) v.getTag());
            if (response == null) {
                return;
            }
            // 表示本地不存在 需要下载
            if (!response.isContentExist("params.txt") && response.getIconType() != WBRes.LocationType.ASSERT) {
                Log.i("StickerAdapter", "onclick 本地不存在的素材  selectedPos：" + selectedPos + "   (int) v.getTag()：" + (int) v.getTag());
                if (listener != null) {
                    // Marks the tapped cell as downloading and rebinds it so the spinner shows,
                    // then reports the tap through onItemClick; selectedPos is not changed.
                    downloadingPos = (int) v.getTag();
                    notifyItemChanged((int) v.getTag());
                    listener.onItemClick(v, (int) v.getTag());
                }
            } else {
                // 表示本地存在 可以直接使用
                Log.i("StickerAdapter", "onclick 本地已有或者是assert素材  selectedPos：" + selectedPos + "   (int) v.getTag()：" + (int) v.getTag());
                if (selectedPos == (int) v.getTag()) {
                    if (listener != null) {
                        // Tapping the selected item deselects it; onDeselected receives -1,
                        // because selectedPos is reset before the call, not the tapped position.
                        justDeselected = true;
                        selectedPos = -1;
                        listener.onDeselected(selectedPos);
                        // A full refresh hides the old selection icon; with justDeselected set,
                        // the first cell bound afterwards also hides its icon whatever its
                        // position.
                        notifyDataSetChanged();
                    }
                } else {
                    if (listener != null) {
                        // The selection moves to the tapped position before the listener runs, and
                        // a full refresh redraws both the old icon and the new one.
                        selectedPos = (int) v.getTag();
                        listener.onItemClick(v, (int) v.getTag());
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void setListener(StickerClickListener l) {
        this.listener = l;

    }

    /**
     * onItemClick reports a tap that starts a download or selects a local item; onDeselected
     * reports a second tap on the selected item.
     */
    public interface StickerClickListener {
        void onDeselected(int position);

        void onItemClick(View v, int position);
    }

    /**
     * ViewHolder,缓存itemView内部的各个子view
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        AVLoadingIndicatorView loadingView;
        FrameLayout downloadLayer;
        FrameLayout lockLayer;
        ImageView selectIcon;

        /**
         * Child views stay unset here; inflateViewHolder fills them right after construction.
         */
        StickerViewHolder(View itemView) {
            super(itemView);

        }
    }
}
