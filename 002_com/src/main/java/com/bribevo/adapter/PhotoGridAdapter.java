/*
 * Shows a grid of selectable photos made from one flat list: a header, the model photos, a second
 * header, then the user's photos. A header row is a blank ImageMediaItem, and position alone
 * decides the view type: position 0 and position modelPhotos.size()+1 are headers. The same
 * position rule is used by the click handler to log which kind of photo was chosen before passing
 * its URI to OnPhotoClickListener. Items exist only after setUserPhotos has been called.
 */
package com.bribevo.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sg.bribevo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * Adapter for Photos in a Dir
 */

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Fixed at construction; its size decides where the second header sits in buildItems,
     * getItemViewType and the click handler.
     */
    private List<ImageMediaItem> modelPhotos;
    /**
     * Mixes blank header placeholders with real photos; it stays null until setUserPhotos, which
     * makes the count 0.
     */
    private List<ImageMediaItem> items;
    private List<ImageMediaItem> userPhotos;

    private OnPhotoClickListener listener;

    public PhotoGridAdapter(Context context, List<ImageMediaItem> modelPhotoList) {
        this.context = context;
        modelPhotos = modelPhotoList;
    }

    /**
     * Rebuilds the list without notifying; the caller must call notifyDataSetChanged for later
     * updates.
     */
    public void setUserPhotos(List<ImageMediaItem> userPhotos) {
        this.userPhotos = userPhotos;
        buildItems();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: 3 model photos and 10 user photos give 15 items, with a header at 0, models at 1–3,
     * a header at 4 and user photos at 5–14. An empty or null group adds no header.
     */
    private void buildItems() {
        items = new LinkedList<>();

        if (modelPhotos != null && modelPhotos.size() > 0) {
            // The placeholder's contents are never read; getItemViewType marks this position as a
            // header.
            ImageMediaItem indicator = new ImageMediaItem();
            items.add(indicator);
            items.addAll(modelPhotos);
        }

        if (userPhotos != null && userPhotos.size() > 0) {
            ImageMediaItem indicator = new ImageMediaItem();
            items.add(indicator);
            items.addAll(userPhotos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PHOTO) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery_list, parent, false);
            // Cell side is (screen width − 2 × margin) / 3, e.g. 1080 and 24 give 344 px, and the
            // height is set to match so the three-column cells are square.
            float margin = context.getResources().getDimension(R.dimen.photo_list_margin_left);
            float w = (ScreenInfoUtil.getScreenWidth(context)
                    - margin * 2) / 3.0f;
            v.getLayoutParams().height = (int) w;
            return new PhotoViewHolder(v);
        } else if (viewType == TYPE_INDICATOR) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_photo_list_indicator, parent, false);
            return new IndicatorViewHolder(v);
        }

        // Unreached in practice, since getItemViewType returns only the two types above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Position and item are captured when the row is bound and used later by the click
            // handler.
            final ImageMediaItem item = items.get(position);
            Glide.with(context)
                    .load(item.getUri())
                    .centerCrop()
                    .into(photoViewHolder.photoView);


            photoViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Positions 1 through modelPhotos.size() are model photos, and only the first
                    // three get their own event label; any other model photo logs no event, and
                    // every other position counts as a user photo.
                    if (position > 0 && modelPhotos != null && position <= modelPhotos.size()) {

                        if (position == 1) {
                            MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseModel1");
                        } else if (position == 2) {
                            MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseModel2");
                        } else if (position == 3) {
                            MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseModel3");
                        }
                    } else {
                        MobclickAgent.onEvent(context, "A_GalleryEvent", "chooseUserPhoto");
                    }

                    if (listener != null) {
                        listener.onPhotoClick(item.getUri());
                    }
                }
            });
        } else if (holder instanceof IndicatorViewHolder) {
            IndicatorViewHolder indicatorViewHolder = (IndicatorViewHolder) holder;
            // The header at 0 asks for a model face only when model photos exist; otherwise it, or
            // the header after the models, asks for a photo.
            if (position == 0 && modelPhotos != null && modelPhotos.size() > 0) {
                indicatorViewHolder.hintView.setText(R.string.txt_select_model_face);
            } else {
                indicatorViewHolder.hintView.setText(R.string.txt_select_photo);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Only used to tell the two row kinds apart; the values need only differ.
     */
    private static final int TYPE_PHOTO = 0x10;
    private static final int TYPE_INDICATOR = 0x00;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_INDICATOR;
        } else if (modelPhotos != null && modelPhotos.size() > 0
                && (position == modelPhotos.size() + 1)) {
            return TYPE_INDICATOR;
        }
        return TYPE_PHOTO;
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;

        private PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo_list_item);
        }
    }

    private static class IndicatorViewHolder extends RecyclerView.ViewHolder {
        private TextView hintView;

        private IndicatorViewHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.txt_indicator);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(Uri uri);
    }

}
