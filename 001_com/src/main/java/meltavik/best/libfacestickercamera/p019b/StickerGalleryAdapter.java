/*
 * Shows a grid of sticker thumbnails taken from the materials of every group, and tracks one
 * selected cell and one cell being downloaded. The constructor joins the materials of all groups
 * in order, so an adapter position indexes that combined list. onClick changes selectedPosition,
 * downloadingPosition and ignoreNextSelection, then asks RecyclerView to rebind. onBindViewHolder
 * reads those fields to give each cell a ready, a not-downloaded or a downloading look. The
 * position of each bound cell reaches onClick through the view's tag.
 */
package meltavik.best.libfacestickercamera.p019b;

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

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.belnonex.photo.camera.beauty.pro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBRes;

/**
 * Adapter for the RecyclerView. Displays all sticker materials as cells containing
 * a thumbnail. Materials that are neither stored locally nor bundled as assets
 * show a download overlay, and a loading indicator while they are being fetched.
 */
public class StickerGalleryAdapter extends RecyclerView.Adapter<StickerGalleryAdapter.StickerViewHolder> implements View.OnClickListener {

    private List<WBStickerMaterialGroupRes> groups; // backing data
    /**
     * Materials of all groups in group order; adapter positions index this list directly.
     */
    private List<WBStickerMaterialRes> materials;
    private LayoutInflater inflater; // the inflater used to create new views
    private Context context;
    private OnStickerSelectedListener selectionListener = null; // when clicked
    /**
     * Position of the selected local or asset material, or -1 when none; that cell shows
     * selectIcon.
     */
    private int selectedPosition = -1; // initially clean
    /**
     * Set by a click on a material that is not yet available. The next bind of that cell shows the
     * downloading look and resets this to -1, so it lasts for exactly one bind.
     */
    private int downloadingPosition = -1;
    /**
     * Set when the user taps the selected cell again; the next bind that reaches a selection check
     * hides selectIcon and clears the flag.
     */
    private boolean ignoreNextSelection = false;

    /**
     * Constructs a new StickerGalleryAdapter for the given context.
     *
     * @param context the current context
     * @param groups  the sticker groups whose materials are shown
     */
    public StickerGalleryAdapter(Context context, List<WBStickerMaterialGroupRes> groups) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        if (this.materials != null) {
            this.materials.clear();
        } else {
            this.materials = new ArrayList<>();
        }
        // Example: groups with 4 and 6 materials give 10 entries, positions 0-3 from the first
        // group and 4-9 from the second.
        for (int i = 0; i < groups.size(); i++) {
            materials.addAll(groups.get(i).getMaterials());
        }
    }



    @Override
    public int getItemCount() {
        // Adds three positions beyond the materials, which onBindViewHolder makes invisible; e.g.
        // 10 materials give 13 items, with positions 10-12 blank but still taking space.
        return materials.size() + 3;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Log.i("ronanb", "onCreateViewHolder  i：" + i);
        View view = inflater.inflate(R.layout.sticker_item_recycleview, parent, false);
        // Each cell is a square a fifth of the screen width, e.g. 216 by 216 pixels on a screen
        // 1080 pixels wide, so five cells fit across.
        view.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(context) / 5;
        view.getLayoutParams().height = ScreenInfoUtil.getScreenWidth(context) / 5;


        StickerViewHolder holder = new StickerViewHolder(view);
        holder.iconImage = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        holder.downloadLayer = (FrameLayout) view.findViewById(R.id.ly_download);
        holder.lockLayer = (FrameLayout) view.findViewById(R.id.ly_lock);
        holder.selectIcon = (ImageView) view.findViewById(R.id.img_select_icon);
        holder.loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingview);
        holder.loadingView.setIndicatorColor(Color.parseColor("#ffffff"));
        // One listener serves all cells; onClick finds the position from the tag set during
        // binding.
        view.setOnClickListener(this); // set the listener to this class
        return holder;
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int i) {

        Log.i("ronanb", "onBindViewHolder  position：" + i);

        // With no materials nothing is bound, so cells keep their inflated look.
        if (materials == null || materials.size() <= 0) {
            return;
        }
        if (i >= materials.size()) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }

        if (materials == null || (materials != null && materials.size() <= i)) {
            return;
        }
        WBStickerMaterialRes items = materials.get(i);
        if (items == null) {
            return;
        }
        // A material counts as available when its params.txt content exists or its icon comes from
        // assets; any other material needs downloading.
        if (!items.isContentExist("params.txt") && items.getIconType() != WBRes.LocationType.ASSERT) {
            if (downloadingPosition == i) {
                Log.i("ronanb", "下载状态 position:" + i);
                holder.downloadLayer.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.loadingView.show();
                // Keeps red, green and blue and scales alpha by 0.3, so the icon shows at 30%
                // opacity under the spinner.
                ColorMatrix cm = new ColorMatrix();
                cm.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 0.3f, 0});

                holder.iconImage.setColorFilter(new ColorMatrixColorFilter(cm));
                // Consumed here, so any later rebind of this cell, e.g. after scrolling, shows the
                // not-started look instead.
                downloadingPosition = -1;

                String thumb = items.getIconUriPath();
                // The last path segment is the Glide cache signature, e.g. ".../stickers/cat.png"
                // gives "cat.png"; if split yields no parts, as for "/", the whole path is kept.
                String[] results = thumb.split("/");
                String path = thumb;
                if (results != null && results.length > 0) {
                    path = results[results.length - 1];
                }

                WeakReference<ImageView> iconViewWeakReference = new WeakReference<>(holder.iconImage);
                ImageView iconView = iconViewWeakReference.get();
                Bitmap icon = items.getIconBitmap();
                // A cached bitmap is used only when present and not recycled; otherwise Glide
                // loads the URI scaled to 200 by 200.
                if (icon == null || (icon != null && icon.isRecycled())) {
                    Log.i("ronanb", "下载状态 position:" + i + "     icon == null || (icon != null && icon.isRecycled()   ");
                    // Neither callback touches the spinner, so it stays shown for the download;
                    // returning false lets Glide put the image into the view.
                    Glide.with(context)
                            .load(items.getIconUriPath())
                            .signature(new StringSignature(path))
                            .override(200, 200)
                            .listener(new RequestListener() {
                                @Override
                                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {

                                    return false;
                                }
                            })
                            .into(iconView);
                } else {
                    holder.iconImage.setImageBitmap(icon);
                }

                holder.selectIcon.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setTag(i);
                // Returning here skips the icon binding below.
                return;
            } else {
                // Not-started look: download overlay without spinner, and the icon at full
                // opacity, which clears any fade left on a recycled view by an earlier downloading
                // bind.
                Log.i("ronanb", "本地没有，未开始下载  position:" + i);
                holder.downloadLayer.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.hide();
                holder.iconImage.clearColorFilter();
            }
        } else {
            // Available look: no overlay, no spinner and no fade.
            Log.i("ronanb", "本地已有或者是asset素材  position:" + i);
            holder.downloadLayer.setVisibility(View.INVISIBLE);
            holder.loadingView.setVisibility(View.INVISIBLE);
            holder.loadingView.hide();
            holder.iconImage.clearColorFilter();
            if (ignoreNextSelection) {
                holder.selectIcon.setVisibility(View.INVISIBLE);
                ignoreNextSelection = false;
            } else {
                holder.selectIcon.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // Both remaining cases pass this check; when the block above has already cleared
        // ignoreNextSelection, it falls through to the selectedPosition test.
        if (ignoreNextSelection) {
            holder.selectIcon.setVisibility(View.INVISIBLE);
            ignoreNextSelection = false;
        } else {
            holder.selectIcon.setVisibility(selectedPosition == i ? View.VISIBLE : View.INVISIBLE);
        }

        Log.i("ronanb", "i:" + i + " selectedPos:" + selectedPosition);

        // The tag carries the position to onClick.
        holder.itemView.setTag(i);
        // Asset icons are decoded synchronously by file name; others use the same cache signature
        // scheme as the downloading case.
        if (items.getIconType() == WBRes.LocationType.ASSERT) {
            holder.iconImage.setImageBitmap(BitmapUtil.getImageFromAssets(context.getResources(), items.getIconFileName()));
        } else {
            String thumb = items.getIconUriPath();
            String[] results = thumb.split("/");
            String path = thumb;
            if (results != null && results.length > 0) {
                path = results[results.length - 1];
            }
            // The spinner stays visible until the icon is set or the Glide load below ends.
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.show();
            WeakReference<ImageView> iconViewWeakReference = new WeakReference<>(holder.iconImage);
            ImageView iconView = iconViewWeakReference.get();
            Bitmap icon = items.getIconBitmap();
            if (icon == null || (icon != null && icon.isRecycled())) {
                // Here both callbacks hide the spinner, whether the load succeeds or fails, and
                // returning false leaves Glide to handle the result.
                Glide.with(context)
                        .load(items.getIconUriPath())
                        .signature(new StringSignature(path))
                        .override(200, 200)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder.loadingView.setVisibility(View.INVISIBLE);
                                holder.loadingView.hide();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.loadingView.setVisibility(View.INVISIBLE);
                                holder.loadingView.hide();
                                return false;
                            }
                        })
                        .into(iconView);
            } else {
                // A usable cached bitmap is shown at once, so the spinner is hidden immediately.
                holder.iconImage.setImageBitmap(icon);
                holder.loadingView.setVisibility(View.INVISIBLE);
                holder.loadingView.hide();
            }

        }
    }


    // ClickListener for the individual cells.
    @Override
    public void onClick(final View view) {
        Log.i("ronanb", "you click ");
        // Clicks are ignored when no listener is set or the cell has no tag, as for a cell that
        // was never bound.
        if (selectionListener == null || view.getTag() == null) {
            return;
        }
        WBStickerMaterialRes res = materials.get((int) view.getTag());
        if (res == null) {
            return;
        }

        // Available material: tapping the selected cell clears the selection, and tapping any
        // other cell selects it.
        if (res.isContentExist("params.txt") || res.getIconType() == WBRes.LocationType.ASSERT) {
            Log.i("ronanb", "onclick 本地已有或者是assert素材  selectedPos：" + selectedPosition + "   (int) v.getTag()：" + (int) view.getTag());
            if (selectedPosition == (int) view.getTag()) { // de-select
                if (selectionListener != null) {
                    // selectedPosition is reset before the callback, so the listener always
                    // receives -1.
                    ignoreNextSelection = true;
                    selectedPosition = -1;
                    selectionListener.onSelectionCleared(selectedPosition);
                    notifyDataSetChanged();
                }
            } else {  // new selection
                if (selectionListener != null) {
                    // notifyDataSetChanged rebinds every cell, so the old selection's icon is
                    // hidden and the new one shown.
                    selectedPosition = (int) view.getTag();
                    selectionListener.onItemSelected(view, (int) view.getTag()); // notify any registered listeners
                    notifyDataSetChanged();
                }
            }
            return;
        }
        Log.i("ronanb", "onclick 本地不存在的素材  selectedPos：" + selectedPosition + "   (int) v.getTag()：" + (int) view.getTag());
        // Not available: the cell is rebound with the downloading look before the listener is
        // told, and selectedPosition stays unchanged.
        if (selectionListener != null) {
            downloadingPosition = (int) view.getTag();
            notifyItemChanged(((int) view.getTag()));
            selectionListener.onItemSelected(view, (int) view.getTag()); // notify any registered listeners
        }

    }

    /**
     * Registers a listener to take care of the click event.
     *
     * @param listener The listener to trigger
     */
    public void setOnStickerSelectedListener(OnStickerSelectedListener listener) {
        // Until a listener is set, clicks change no state.
        selectionListener = listener;
    }

    /**
     * Specifies what to do when cell is selected.
     */
    public interface OnStickerSelectedListener {

        /**
         * Triggers when this cell is selected.
         *
         * @param view the view that generated the callback call.
         */
        void onItemSelected(View view, int position);

        /**
         * Called with -1 after the selected cell is tapped again.
         */
        void onSelectionCleared(int position);

    }

    /**
     * Recycler general viewholder.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once in onCreateViewHolder and reused on every bind.
         */
        ImageView iconImage;
        FrameLayout downloadLayer;
        FrameLayout lockLayer;
        AVLoadingIndicatorView loadingView;
        ImageView selectIcon;

        StickerViewHolder(View v) {
            super(v);
        }
    }

}
